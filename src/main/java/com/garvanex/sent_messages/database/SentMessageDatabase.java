package com.garvanex.sent_messages.database;

import com.garvanex.common.data_model.Community;
import com.garvanex.common.data_model.Message;

import java.util.List;

import rx.Observable;

/**
 * Storage operations for sent messages. Reads return Observables. Writes return nothing, so
 * callers get no completion or failure signal.
 */
public interface SentMessageDatabase {
    Observable<List<Message>> observeCommunities(String uid);
    Observable<Community> readCommunityFrom(String safeEmail);
    Observable<List<Message>> singleObserveCommunities();
    Observable<Community> observeCommunity(String uid);
    Observable<Community> getCommunity(String safeEmail);
    void setMessage(String safeEmail, String time);
    void setCommunityImage(String safeEmail, String uri);
    Observable<List<String>> observeUserTopics();
}
