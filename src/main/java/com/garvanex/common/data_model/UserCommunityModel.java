/*
 * Wraps a single community id, and getKey returns that same id.
 */
package com.garvanex.common.data_model;

public class UserCommunityModel {

    public String communityId;

    public UserCommunityModel() {
    }

    public UserCommunityModel(String communityId) {
        this.communityId = communityId;
    }

    public String getKey() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }
}
