/*
 * Wraps Firebase Authentication in Observables that report failures as an Authentication value
 * rather than as an error. Reading takes the current user at subscription time. Google sign-in
 * signs in, checks whether users/<uid> exists and merges the record, and only then emits, so a
 * subscriber that sees success can rely on the record write having finished.
 */
package com.garvanex.login.database;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.Constants;
import com.garvanex.login.data_model.Authentication;
import com.garvanex.rx.FirebaseObservableListeners;
import com.garvanex.user.data_model.User;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class FirebaseAuthDatabase {

    private final FirebaseAuth firebaseAuth;
    /**
     * Used only for the one-shot existence check of a user record.
     */
    private final FirebaseObservableListeners listeners = new FirebaseObservableListeners();

    public FirebaseAuthDatabase(FirebaseAuth firebaseAuth) {
        this.firebaseAuth = firebaseAuth;
    }

    /**
     * Emits once: the signed-in user, or a failed authentication when nobody is signed in.
     */
    public Observable<Authentication> readAuthentication() {
        // fromCallable defers the lookup to each subscription, so a later subscriber sees a
        // sign-in made since.
        return Observable.fromCallable(() -> {
            FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
            return firebaseUser == null
                    ? new Authentication(new IllegalStateException("Not signed in"))
                    : new Authentication(toUser(firebaseUser));
        });
    }

    /**
     * Signs in with a Google id token, merges uid and email into users/<uid>, and the account's name
     * and image only into a new record (a returning member keeps the ones they chose), then emits once.
     */
    public Observable<Authentication> loginWithGoogle(String idToken) {
        return Observable.create(subscriber -> firebaseAuth
                .signInWithCredential(GoogleAuthProvider.getCredential(idToken, null))
                .addOnCompleteListener(signIn -> {
                    // A failed sign-in is emitted as a value carrying the task's exception, then
                    // the stream completes.
                    if (!signIn.isSuccessful()) {
                        subscriber.onNext(new Authentication(signIn.getException()));
                        subscriber.onCompleted();
                        return;
                    }
                    // getResult() is read only after isSuccessful, so the sign-in result is
                    // present here.
                    User user = toUser(signIn.getResult().getUser());
                    DatabaseReference reference = FirebaseDatabase.getInstance().getReference(Constants.FIREBASE_USERS).child(user.getUid());
                    listeners.listenToSingleValueEvents(reference, DataSnapshot::exists).subscribe(exists -> {
                        Map<String, Object> record = new HashMap<>();
                        record.put(Constants.FIREBASE_USERS_UID, user.getUid());
                        record.put(Constants.FIREBASE_USERS_EMAIL, user.getEmail());
                        if (!exists) {
                            record.put(Constants.FIREBASE_USERS_NAME, user.getName());
                            record.put(Constants.FIREBASE_USERS_IMAGE, user.getImage());
                        }
                        // updateChildren writes only the listed keys and keeps the record's other
                        // children; success is emitted only after this write completes.
                        reference.updateChildren(record).addOnCompleteListener(write -> {
                            subscriber.onNext(write.isSuccessful()
                                    ? new Authentication(user) : new Authentication(write.getException()));
                            subscriber.onCompleted();
                        });
                    }, error -> {
                        // A read error also ends the stream with a failed Authentication instead
                        // of an error.
                        subscriber.onNext(new Authentication(error));
                        subscriber.onCompleted();
                    });
                }));
    }

    private static User toUser(FirebaseUser firebaseUser) {
        // A user without a photo gets a null image, because calling toString on the missing URL
        // would throw.
        return new User(firebaseUser.getUid(), firebaseUser.getDisplayName(), firebaseUser.getEmail(),
                firebaseUser.getPhotoUrl() == null ? null : firebaseUser.getPhotoUrl().toString());
    }
}
