package com.garvanex.login.data_model;

import com.garvanex.user.data_model.User;

/**
 * The outcome of reading or making a sign-in: the signed-in user, or the failure.
 */
public class Authentication {

    private final User user;
    private final Throwable failure;

    public Authentication(User user) {
        this(user, null);
    }

    public Authentication(Throwable failure) {
        this(null, failure);
    }

    private Authentication(User user, Throwable failure) {
        this.user = user;
        this.failure = failure;
    }

    public boolean isSuccess() {
        return user != null;
    }

    public User getUser() {
        return user;
    }

    public Throwable getFailure() {
        return failure;
    }
}
