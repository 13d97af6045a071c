/*
 * Implements the received-message service by forwarding every call to the injected
 * ReceivedMessageDatabase. Reads hand back the database's Observables unchanged. The two writes
 * pass only the community's id to the database, never the whole Community object.
 */
package com.garvanex.received_messages.service;

import com.garvanex.common.data_model.Community;
import com.garvanex.common.data_model.Message;
import com.garvanex.received_messages.database.ReceivedMessageDatabase;

import java.util.List;

import rx.Observable;

public class PersistedReceivedMessageService implements ReceivedMessageService {

    /**
     * This is the only collaborator, and no state is kept here, so every result reflects the
     * database directly.
     */
    private final ReceivedMessageDatabase receivedMessageDatabase;

    public PersistedReceivedMessageService(ReceivedMessageDatabase receivedMessageDatabase) {
        this.receivedMessageDatabase = receivedMessageDatabase;
    }

    @Override
    public Observable<List<Message>> syncMessages(String uid) {
        return receivedMessageDatabase.observeMessages(uid);
    }

    @Override
    public Observable<Community> getCommunity(String communityId) {
        return receivedMessageDatabase.observeCommunity(communityId);
    }

    @Override
    public Observable<List<Message>> getCommunities() {
        // This returns Message lists rather than Community objects, and it uses the database's
        // single-observe query while the other reads use observe queries.
        return receivedMessageDatabase.singleObserveCommunities();
    }

    @Override
    public void setMessage(Community community, String message) {
        // A null community throws NullPointerException here, because its id is read before the
        // database is reached; setProfileImage has the same precondition.
        receivedMessageDatabase.setMessage(community.getCommunityId(), message);
    }

    @Override
    public void setProfileImage(Community community, String selectedImage) {
        receivedMessageDatabase.setCommunityImage(community.getCommunityId(), selectedImage);
    }

    @Override
    public Observable<List<String>> getCommunityUsers() {
        return receivedMessageDatabase.observeUserTopics();
    }

}
