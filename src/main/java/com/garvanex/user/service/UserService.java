/*
 * Contract for member and profile data. The presenter combines syncUsers, which emits a
 * community's member list, with getUser for each member, and passes the service to the navigator
 * for blocking; each setter changes one profile field of the given user.
 */
package com.garvanex.user.service;

import com.garvanex.common.data_model.CommunityUserModel;
import com.garvanex.user.data_model.User;
import com.garvanex.user.data_model.Users;

import java.util.List;

import rx.Observable;

public interface UserService {
    Observable<List<CommunityUserModel>> syncUsers(String communityId);

    Observable<User> getUser(String userUid);

    /**
     * The user being blocked comes first and the current user's id second.
     */
    void blockUser(String blockedUid, String selfUid);

    Observable<Users> getUsers();

    void setName(User user, String name);

    void setGender(User user, String gender);

    void setMessage(User user, String message);

    void setProfileImage(User user, String url);

    Observable<List<String>> getUserPosts();

}
