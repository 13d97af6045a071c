/*
 * Adapts the CloudMessagingService contract to the token database by reducing a User to its uid,
 * so the database's rules apply as they are.
 */
package com.garvanex.common.service;

import com.garvanex.common.database.FirebaseCloudMessagingDatabase;
import com.garvanex.common.interfaces.CloudMessagingService;
import com.garvanex.user.data_model.User;

import rx.Observable;

public class FirebaseCloudMessagingService implements CloudMessagingService {

    private final FirebaseCloudMessagingDatabase messagingDatabase;

    public FirebaseCloudMessagingService(FirebaseCloudMessagingDatabase messagingDatabase) {
        this.messagingDatabase = messagingDatabase;
    }

    @Override
    public Observable<String> readToken(User user) {
        // Emits nothing when the user has no token or has turned pushes off.
        return messagingDatabase.readToken(user.getUid());
    }
}
