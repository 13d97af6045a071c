/*
 * Declares the storage contract for writing a community post and watching the available topic
 * names.
 */
package com.garvanex.upload_post.database;

import com.garvanex.common.data_model.CommunityPost;

import java.util.List;

import rx.Observable;

public interface UploadPostDatabase {

    boolean sendMessage(CommunityPost communityPost, String communityID);

    Observable<List<String>> observeTopics();

}
