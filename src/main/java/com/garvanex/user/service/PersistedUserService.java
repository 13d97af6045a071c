/*
 * Backs UserService with a UserDatabase by forwarding each call unchanged, so observables come
 * straight from the database and writes happen when the method is called. The setters pass only
 * the user's uid to the database, not the whole User.
 */
package com.garvanex.user.service;

import com.garvanex.common.data_model.CommunityUserModel;
import com.garvanex.user.data_model.User;
import com.garvanex.user.data_model.Users;
import com.garvanex.user.database.UserDatabase;

import java.util.List;

import rx.Observable;

public class PersistedUserService implements UserService {


    private final UserDatabase userDatabase;

    public PersistedUserService(UserDatabase userDatabase) {
        this.userDatabase = userDatabase;
    }

    @Override
    public Observable<List<CommunityUserModel>> syncUsers(String communityId) {
        return userDatabase.observeUsers(communityId);
    }

    @Override
    public Observable<User> getUser(String userUid) {
        return userDatabase.observeUser(userUid);
    }

    @Override
    public void blockUser(String blockedUid, String selfUid) {
        userDatabase.blockUser(blockedUid, selfUid);
    }

    /**
     * Unlike syncUsers, which observes one community's members, this uses singleObserveUsers and
     * takes no community id.
     */
    @Override
    public Observable<Users> getUsers() {
        return userDatabase.singleObserveUsers();
    }

    @Override
    public void setName(User user, String name) {
        userDatabase.setUserName(user.getUid(), name);
    }

    @Override
    public void setGender(User user, String gender) {
        userDatabase.setUserGender(user.getUid(), gender);
    }

    @Override
    public void setMessage(User user, String message) {
        userDatabase.setMessage(user.getUid(), message);
    }

    @Override
    public void setProfileImage(User user, String url) {
        userDatabase.setUserImage(user.getUid(), url);
    }

    @Override
    public Observable<List<String>> getUserPosts() {
        return userDatabase.observeUserTopics();
    }
}
