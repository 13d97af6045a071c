/*
 * Declares how a post is sent to a community and how topic names are observed.
 */
package com.garvanex.upload_post.service;

import com.garvanex.common.data_model.CommunityPost;

import java.util.List;

import rx.Observable;

public interface UploadPostService {

    boolean sendMessage(CommunityPost communityPost, String communityID);

    Observable<List<String>> getTopics();
}
