/*
 * Declares the read operations for community posts, hashtag entries and topic names. Each one
 * returns an RxJava 1 Observable, so callers subscribe to receive results.
 */
package com.garvanex.community_posts.database;

import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.common.data_model.CommunityPostsList;
import com.garvanex.common.data_model.KeyValueModel;

import java.util.List;

import rx.Observable;

public interface CommunityPostDatabase {

    Observable<CommunityPost> getPost(String key);

    Observable<List<KeyValueModel>> observeAddPost(String hashTag);

    Observable<CommunityPost> observeLastPost();

    Observable<CommunityPostsList> observeCommunityPosts(String communityId);

    Observable<CommunityPostsList> observeMoreData();

    Observable<List<String>> observeTopics();

    Observable<CommunityPost> observePost(KeyValueModel keyValueModel);
}
