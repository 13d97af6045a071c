/*
 * Implements CommunityPostService on top of CommunityPostDatabase, so callers get the database's
 * Observables directly. Any threading, caching or completion behaviour is whatever those
 * Observables provide, because nothing here adds operators or schedulers. Each interface method
 * maps to one database method with a different name, as listed in the class.
 */
package com.garvanex.community_posts.service;

import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.common.data_model.CommunityPostsList;
import com.garvanex.common.data_model.KeyValueModel;
import com.garvanex.community_posts.database.CommunityPostDatabase;
import com.garvanex.database.DatabaseResult;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Passes every call unchanged to CommunityPostDatabase. getCommunityPosts receives the presenter's
 * communityId.
 */
public class PersistedCommunityPostService implements CommunityPostService {
    /**
     * Supplied once by the constructor and never replaced, so every call goes to the same database
     * instance.
     */
    private final CommunityPostDatabase communityPostDatabase;
    public PersistedCommunityPostService(CommunityPostDatabase communityPostDatabase) {
        this.communityPostDatabase = communityPostDatabase;
    }

    private static Func1<CommunityPostsList, DatabaseResult<CommunityPostsList>> asDatabaseResult() {
        return new Func1<CommunityPostsList, DatabaseResult<CommunityPostsList>>() {
            @Override
            public DatabaseResult<CommunityPostsList> call(CommunityPostsList entries) {
                return new DatabaseResult<>(entries);
            }
        };
    }

    @Override
    public Observable<CommunityPost> syncPost(KeyValueModel keyValueModel) {
        return communityPostDatabase.observePost(keyValueModel);
    }

    @Override
    public Observable<List<KeyValueModel>> syncPosts(String hashTag) {
        // Each KeyValueModel in the emitted list has the type that syncPost accepts.
        return communityPostDatabase.observeAddPost(hashTag);
    }

    @Override
    public Observable<CommunityPost> getPost(String postKey) {
        return communityPostDatabase.getPost(postKey);
    }

    @Override
    public Observable<CommunityPostsList> getCommunityPosts(String communityId) {
        return communityPostDatabase.observeCommunityPosts(communityId);
    }

    @Override
    public Observable<CommunityPostsList> getMoreData() {
        // getMoreData takes no argument, so the community and the position of further posts are
        // not passed from here; observeMoreData alone determines them.
        return communityPostDatabase.observeMoreData();
    }

    @Override
    public Observable<List<String>> getTopics() {
        return communityPostDatabase.observeTopics();
    }
}
