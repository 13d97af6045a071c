package com.garvanex.main.service;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.garvanex.common.database.FirebaseCloudMessagingDatabase;
import com.garvanex.user.data_model.User;
import com.garvanex.user.database.UserDatabase;

public class PersistedMainService implements MainService {
    private final FirebaseAuth firebaseAuth;
    private final UserDatabase userDatabase;
    private final FirebaseCloudMessagingDatabase messagingDatabase;

    public PersistedMainService(FirebaseAuth firebaseAuth, UserDatabase userDatabase, FirebaseCloudMessagingDatabase messagingDatabase) {
        this.firebaseAuth = firebaseAuth;
        this.userDatabase = userDatabase;
        this.messagingDatabase = messagingDatabase;
    }

    /**
     * The first provider of the signed-in user, e.g. "google.com".
     */
    @Override
    public String getLoginProvider() throws Exception {
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user == null) {
            throw new Exception("Not signed in");
        }
        return user.getProviders().get(0);
    }

    /**
     * Stops pushes to this install and records the time as last seen before signing out.
     */
    @Override
    public void logout() {
        String uid = firebaseAuth.getUid();
        if (uid != null) {
            messagingDatabase.disableToken(uid);
            userDatabase.setUserLastSeen(uid, System.currentTimeMillis());
        }
        firebaseAuth.signOut();
    }

    /**
     * A last seen of 0 shows the user as online.
     */
    @Override
    public void initLastSeen(User user) {
        userDatabase.setUserLastSeen(user.getUid(), 0);
    }
}
