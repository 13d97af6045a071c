/*
 * Pairs a user id with a user identity string, and either constructor may leave the id null.
 */
package com.garvanex.common.data_model;

public class CommunityUserModel {

    public String userId;
    public String userIdentity;

    public CommunityUserModel() {
    }

    /**
     * userId stays null with this constructor.
     */
    public CommunityUserModel(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public CommunityUserModel(String userId, String userIdentity) {

        this.userId = userId;
        this.userIdentity = userIdentity;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserIdentity() {
        return userIdentity;
    }
}
