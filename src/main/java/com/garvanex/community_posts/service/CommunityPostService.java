/*
 * Declares the reactive operations for community posts: syncing one post or a hashtag's post
 * entries, fetching a single post, fetching a community's posts and further posts, and fetching
 * the topic list.
 */
package com.garvanex.community_posts.service;

import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.common.data_model.CommunityPostsList;
import com.garvanex.common.data_model.KeyValueModel;

import java.util.List;

import rx.Observable;

public interface CommunityPostService {
    Observable<CommunityPost> syncPost(KeyValueModel keyValueModel);
    Observable<List<KeyValueModel>> syncPosts(String hashTag);
    Observable<CommunityPost> getPost(String postKey);
    Observable<CommunityPostsList> getCommunityPosts(String communityId);
    Observable<CommunityPostsList> getMoreData();
    Observable<List<String>> getTopics();
}
