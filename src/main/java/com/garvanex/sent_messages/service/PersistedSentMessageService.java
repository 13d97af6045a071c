/*
 * Thin pass-through that fulfils SentMessageService by forwarding every call to a
 * SentMessageDatabase, unwrapping Community arguments to their ids for writes. Nothing is cached
 * or transformed here, so each observable comes straight from the database layer.
 */
package com.garvanex.sent_messages.service;

import com.garvanex.common.data_model.Community;
import com.garvanex.common.data_model.Message;
import com.garvanex.sent_messages.database.SentMessageDatabase;

import java.util.List;

import rx.Observable;

public class PersistedSentMessageService implements SentMessageService {
    private final SentMessageDatabase sentMessageDatabase;

    public PersistedSentMessageService(SentMessageDatabase sentMessageDatabase) {
        this.sentMessageDatabase = sentMessageDatabase;
    }

    @Override
    public Observable<List<Message>> syncMessages(String uid) {
        return sentMessageDatabase.observeMessages(uid);
    }

    @Override
    public Observable<Community> getCommunity(String communityId) {
        // Reads communities/<communityId>.
        return sentMessageDatabase.observeCommunity(communityId);
    }

    @Override
    public Observable<List<Message>> getCommunities() {
        // Backed by singleObserveCommunities, which reads the messages root once and maps its
        // children to Message objects.
        return sentMessageDatabase.singleObserveCommunities();
    }

    @Override
    public void setMessage(Community community, String message) {
        // Only the community's id is used; the community must be non-null.
        sentMessageDatabase.setMessage(community.getCommunityId(),message);
    }

    @Override
    public void setProfileImage(Community community, String uri) {
        sentMessageDatabase.setCommunityImage(community.getCommunityId(),uri);
    }

    @Override
    public Observable<List<String>> getCommunityUsers() {
        // Emits the keys under the messages root in key order, re-emitting on change.
        return sentMessageDatabase.observeUserTopics();
    }

}
