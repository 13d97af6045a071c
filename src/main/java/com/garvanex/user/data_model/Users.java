/*
 * Wraps a list of users read in one pass so it can be handed on as a single value.
 */
package com.garvanex.user.data_model;

import java.util.List;

public class Users {

    private final List<User> users;

    public Users(List<User> users) {
        this.users = users;
    }

    public List<User> getUsers() {
        return users;
    }
}
