/*
 * Declares the community operations the app uses: observing a user's memberships, reading one
 * community, and leaving one.
 */
package com.garvanex.communities.service;

import com.garvanex.common.data_model.Community;
import com.garvanex.common.data_model.UserCommunityModel;

import java.util.List;

import rx.Observable;

public interface CommunityService {
    Observable<List<UserCommunityModel>> syncCommunities(String uid);
    Observable<Community> getCommunity(String communityId);
    void onExitCommunity(String communityId, String uid);
}
