package com.garvanex.user.data_model;

import com.garvanex.common.data_model.KeyValueModel;

import java.util.HashMap;

/**
 * A user record as stored under users/<uid>. communityIdentity is not stored there: it is copied
 * from the membership of the community being shown.
 */
public class User {

    private String uid;
    private String name;
    private String email;
    private String image;
    private String gender;
    private long lastSeen;
    private String communityIdentity;

    /**
     * Keyed by uid; each value holds, as its key, the uid of a user this one is blocked with.
     */
    public HashMap<String, KeyValueModel> blocked;

    public User() {
    }

    public User(String uid, String name, String email, String image) {
        this.uid = uid;
        this.name = name;
        this.email = email;
        this.image = image;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }

    public String getGender() {
        return gender;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public String getCommunityIdentity() {
        return communityIdentity;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCommunityIdentity(String communityIdentity) {
        this.communityIdentity = communityIdentity;
    }
}
