/*
 * Adapts a ResponseDatabase to the ResponseService contract: live messages and sends pass straight
 * through, while the one-time chat read is wrapped in DatabaseResult.
 */
package com.garvanex.response.service;

import com.garvanex.database.DatabaseResult;
import com.garvanex.response.data_model.Message;
import com.garvanex.response.data_model.Response;
import com.garvanex.response.database.ResponseDatabase;

import rx.Observable;
import rx.functions.Func1;

public class PersistedResponseService implements ResponseService {

    private final ResponseDatabase responseDatabase;

    public PersistedResponseService(ResponseDatabase responseDatabase) {
        this.responseDatabase = responseDatabase;
    }

    /**
     * Wraps each loaded Response in a DatabaseResult so callers can tell loaded data apart from a
     * failure.
     */
    private static Func1<Response, DatabaseResult<Response>> asDatabaseResult() {
        return new Func1<Response, DatabaseResult<Response>>() {
            @Override
            public DatabaseResult<Response> call(Response chat) {
                return new DatabaseResult<Response>(chat);
            }
        };
    }

    @Override
    public Observable<Message> syncMessages(String communityId, String postKey) {
        return responseDatabase.observeResponses(communityId, postKey);
    }

    @Override
    public Observable<DatabaseResult<Response>> getChat(String communityId, String postKey) {
        // onErrorReturn turns a read failure into one DatabaseResult built by
        // errorAsDatabaseResult and then completes the stream, so subscribers get onNext and
        // onCompleted instead of onError.
        return responseDatabase.observeChat(communityId, postKey)
                .map(asDatabaseResult())
                .onErrorReturn(DatabaseResult.errorAsDatabaseResult());
    }

    @Override
    public void sendMessage(String communityId, Message message, String postKey) {
        responseDatabase.sendMessage(communityId, message, postKey);
    }


}
