/*
 * Applies password changes and account removal to whichever Firebase user is signed in at the time
 * of the call. Each call starts the Firebase task and returns without waiting for its outcome or
 * reporting it.
 */
package com.garvanex.profile.service;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Acts on the signed-in user's account.
 */
public class FirebaseProfileService implements ProfileService {
    private final FirebaseAuth firebaseAuth;

    public FirebaseProfileService(FirebaseAuth firebaseAuth) {
        this.firebaseAuth = firebaseAuth;
    }

    @Override
    public void setPassword(String password) {
        firebaseAuth.getCurrentUser().updatePassword(password);
    }

    @Override
    public void removeUser() {
        firebaseAuth.getCurrentUser().delete();
    }
}
