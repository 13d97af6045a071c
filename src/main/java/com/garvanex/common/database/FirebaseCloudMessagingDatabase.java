package com.garvanex.common.database;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.Constants;
import com.garvanex.rx.FirebaseObservableListeners;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Messaging tokens, one per user, under users/<uid>/fcm: the token of the install the user signed in
 * on last, and whether pushes to it are enabled.
 */
public class FirebaseCloudMessagingDatabase {

    private final DatabaseReference usersReference;
    private final FirebaseObservableListeners firebaseObservableListeners;
    private final String token;

    public FirebaseCloudMessagingDatabase(FirebaseDatabase firebaseDatabase, FirebaseObservableListeners firebaseObservableListeners, String token) {
        this.usersReference = firebaseDatabase.getReference(Constants.FIREBASE_USERS);
        this.firebaseObservableListeners = firebaseObservableListeners;
        this.token = token;
    }

    private DatabaseReference fcmReference(String userId) {
        return usersReference.child(userId).child(Constants.FIREBASE_FCM);
    }

    /**
     * Stores this install's token for the user and enables pushes to it.
     */
    public void enableToken(String userId) {
        Map<String, Object> fcm = new HashMap<>();
        fcm.put(Constants.FIREBASE_FCM_TOKEN, token);
        fcm.put(Constants.FIREBASE_FCM_ENABLED, true);
        fcmReference(userId).updateChildren(fcm);
    }

    public void disableToken(String userId) {
        fcmReference(userId).child(Constants.FIREBASE_FCM_ENABLED).setValue(false);
    }

    /**
     * Emits the user's token once, or nothing when the user has none or has disabled pushes.
     */
    public Observable<String> readToken(String userId) {
        return firebaseObservableListeners.listenToSingleValueEvents(fcmReference(userId), snapshot ->
                Boolean.TRUE.equals(snapshot.child(Constants.FIREBASE_FCM_ENABLED).getValue(Boolean.class))
                        ? snapshot.child(Constants.FIREBASE_FCM_TOKEN).getValue(String.class) : null)
                .filter(userToken -> userToken != null);
    }
}
