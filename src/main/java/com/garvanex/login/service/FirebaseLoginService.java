/*
 * Passes both login calls through to the auth database, and adds the messaging-token step to a
 * successful Google sign-in.
 */
package com.garvanex.login.service;

import com.garvanex.common.database.FirebaseCloudMessagingDatabase;
import com.garvanex.login.data_model.Authentication;
import com.garvanex.login.database.FirebaseAuthDatabase;

import rx.Observable;

public class FirebaseLoginService implements LoginService {
    private final FirebaseAuthDatabase authDatabase;
    private final FirebaseCloudMessagingDatabase messagingDatabase;

    public FirebaseLoginService(FirebaseAuthDatabase authDatabase, FirebaseCloudMessagingDatabase messagingDatabase) {
        this.authDatabase = authDatabase;
        this.messagingDatabase = messagingDatabase;
    }

    @Override
    public Observable<Authentication> getAuthentication() {
        return authDatabase.readAuthentication();
    }

    /**
     * On success this install's messaging token is stored for the user.
     */
    @Override
    public Observable<Authentication> loginWithGoogle(String idToken) {
        // doOnNext runs before subscribers get the value, so the token request for the uid is made
        // before the presenter moves to the main screen; failed attempts request nothing.
        return authDatabase.loginWithGoogle(idToken).doOnNext(authentication -> {
            if (authentication.isSuccess()) {
                messagingDatabase.enableToken(authentication.getUser().getUid());
            }
        });
    }
}
