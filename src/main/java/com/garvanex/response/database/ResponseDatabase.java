package com.garvanex.response.database;

import com.garvanex.response.data_model.Message;
import com.garvanex.response.data_model.Response;

import rx.Observable;

/**
 * Read and write access to responses, addressed by community name and post key.
 */
public interface ResponseDatabase {
    Observable<Message> observeResponses(String communityName, String key);

    Observable<Response> observeChat(String communityName, String key);

    void sendMessage(String communityName, Message message, String key);
}
