package com.garvanex.user.database;

import com.garvanex.common.data_model.CommunityUserModel;
import com.garvanex.user.data_model.User;
import com.garvanex.user.data_model.Users;

import java.util.List;

import rx.Observable;

public interface UserDatabase {

    Observable<List<CommunityUserModel>> observeUsers(String communityId);

    Observable<User> observeUser(String userId);

    Observable<Users> singleObserveUsers();

    /**
     * Every caller passes the user to block first and itself second.
     */
    void blockUser(String blockedUid, String selfUid);

    void setUserName(String userId, String name);

    void setUserGender(String userId, String gender);

    void setMessage(String userId, String message);

    void setUserImage(String userId, String url);

    /**
     * 0 marks the user online; any other value is the epoch ms they were last seen.
     */
    void setUserLastSeen(String userId, long lastSeen);

    Observable<List<String>> observeUserTopics();
}
