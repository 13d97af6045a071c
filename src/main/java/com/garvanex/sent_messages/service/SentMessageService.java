/*
 * Service contract: observable reads of sent messages, communities and key lists, plus void writes
 * of a community's status text and image URI that report no result.
 */
package com.garvanex.sent_messages.service;

import com.garvanex.common.data_model.Community;
import com.garvanex.common.data_model.Message;

import java.util.List;

import rx.Observable;

public interface SentMessageService {
    Observable<List<Message>> syncMessages(String uid);
    Observable<Community> getCommunity(String communityId);
    Observable<List<Message>> getCommunities();
    void setMessage(Community community,String message);
    void setProfileImage(Community community,String uri);
    Observable<List<String>> getCommunityUsers();
}
