package com.garvanex.response.database;

import com.garvanex.response.data_model.Message;
import com.garvanex.response.data_model.Response;

import rx.Observable;

/**
 * Read and write access to responses, addressed by community id and post key.
 */
public interface ResponseDatabase {
    Observable<Message> observeResponses(String communityId, String postKey);

    Observable<Response> observeChat(String communityId, String postKey);

    void sendMessage(String communityId, Message message, String postKey);
}
