/*
 * Implements CommunityService by passing each call unchanged to FirebaseCommunityDatabase, with no
 * caching or transformation of its own.
 */
package com.garvanex.communities.service;

import com.garvanex.common.data_model.Community;
import com.garvanex.common.data_model.UserCommunityModel;
import com.garvanex.communities.database.FirebaseCommunityDatabase;

import java.util.List;

import rx.Observable;

public class PersistedCommunityService implements CommunityService {
    private final FirebaseCommunityDatabase communityDatabase;

    public PersistedCommunityService(FirebaseCommunityDatabase communityDatabase) {
        this.communityDatabase = communityDatabase;
    }

    @Override
    public Observable<List<UserCommunityModel>> syncCommunities(String uid) {
        // The listener stays attached, so the list is re-emitted after every membership change
        // rather than once.
        return communityDatabase.observeUserCommunities(uid);
    }

    @Override
    public Observable<Community> getCommunity(String communityId) {
        return communityDatabase.readCommunity(communityId);
    }

    @Override
    public void onExitCommunity(String communityId, String uid) {
        // Nothing is returned, so a caller gets no signal of whether both sides were removed.
        communityDatabase.removeMembership(communityId, uid);
    }
}
