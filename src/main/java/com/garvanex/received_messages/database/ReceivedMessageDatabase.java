/*
 * Declares data access for received messages and communities. It offers continuous and one-time
 * observables for message lists, single communities and topic keys, plus writers that set a
 * community's message and image.
 */
package com.garvanex.received_messages.database;

import com.garvanex.common.data_model.Community;
import com.garvanex.common.data_model.Message;

import java.util.List;

import rx.Observable;

public interface ReceivedMessageDatabase {
    void setCommunityImage(String communityId, String uri);
    Observable<List<Message>> observeMessages(String uid);
    Observable<Community> observeCommunity(String communityId);
    Observable<Community> readCommunityFrom(String communityId);
    Observable<Community> getCommunity(String communityId);
    Observable<List<String>> observeUserTopics();
    void setMessage(String communityId, String message);
    Observable<List<Message>> singleObserveCommunities();
}
