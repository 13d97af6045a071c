/*
 * Service contract for a post's responses: a live stream of messages, a one-time snapshot wrapped
 * in DatabaseResult, and sending a new message.
 */
package com.garvanex.response.service;

import com.garvanex.database.DatabaseResult;
import com.garvanex.response.data_model.Message;
import com.garvanex.response.data_model.Response;

import rx.Observable;

public interface ResponseService {
    Observable<Message> syncMessages(String communityId, String postKey);

    Observable<DatabaseResult<Response>> getChat(String communityId, String postKey);

    void sendMessage(String communityId, Message message, String postKey);
}
