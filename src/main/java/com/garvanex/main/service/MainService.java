/*
 * Declares session operations: reading the login provider, logging out and initialising last-seen
 * for a user.
 */
package com.garvanex.main.service;

import com.garvanex.user.data_model.User;

public interface MainService {
    String getLoginProvider() throws Exception;
    void logout();
    void initLastSeen(User user);
}
