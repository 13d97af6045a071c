/*
 * Implements the upload service by forwarding each call straight to the injected
 * UploadPostDatabase with no logic of its own. Send results and topic streams come back unchanged.
 */
package com.garvanex.upload_post.service;

import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.upload_post.database.UploadPostDatabase;

import java.util.List;

import rx.Observable;

public class PersistedUploadPostService implements UploadPostService {

    private final UploadPostDatabase uploadPostDatabase;

    public PersistedUploadPostService(UploadPostDatabase uploadPostDatabase) {
        this.uploadPostDatabase = uploadPostDatabase;
    }

    @Override
    public boolean sendMessage(CommunityPost communityPost, String communityID) {
        // The success flag is exactly what the database returns.
        return uploadPostDatabase.sendMessage(communityPost, communityID);

    }

    @Override
    public Observable<List<String>> getTopics() {
        return uploadPostDatabase.observeTopics();
    }
}
