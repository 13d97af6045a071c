package com.garvanex.common.interfaces;

import com.garvanex.user.data_model.User;

import rx.Observable;

public interface CloudMessagingService {
    /**
     * The messaging token stored for the given user.
     */
    Observable<String> readToken(User user);
}
