/*
 * Contract for the sent-message storage layer: reads return RxJava observables of messages,
 * communities or key lists, and the two void setters write single fields on a community's node.
 */
package com.garvanex.sent_messages.database;

import com.garvanex.common.data_model.Community;
import com.garvanex.common.data_model.Message;

import java.util.List;

import rx.Observable;

public interface SentMessageDatabase {
    Observable<List<Message>> observeMessages(String uid);
    Observable<Community> readCommunityFrom(String safeEmail);
    Observable<List<Message>> singleObserveCommunities();
    Observable<Community> observeCommunity(String communityId);
    Observable<Community> getCommunity(String safeEmail);
    void setMessage(String communityId, String message);
    void setCommunityImage(String communityId, String uri);
    Observable<List<String>> observeUserTopics();
}
