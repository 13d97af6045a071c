/*
 * Declares the received-messages contract: Observable reads of a user's messages, one community
 * and the community users, plus two writes against a community that return nothing.
 */
package com.garvanex.received_messages.service;

import com.garvanex.common.data_model.Community;
import com.garvanex.common.data_model.Message;

import java.util.List;

import rx.Observable;

public interface ReceivedMessageService {

    Observable<List<Message>> syncMessages(String uid);

    Observable<Community> getCommunity(String communityId);

    /**
     * Despite its name, this yields lists of Message rather than Community values.
     */
    Observable<List<Message>> getCommunities();

    void setMessage(Community community, String text);

    void setProfileImage(Community community, String selectedImage);

    Observable<List<String>> getCommunityUsers();

}
