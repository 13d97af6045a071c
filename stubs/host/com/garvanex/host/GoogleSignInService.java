// Plays the Google sign-in service for runs and tests: builds the result intents that the
// GoogleSignInApi stand-in reads.
package com.garvanex.host;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class GoogleSignInService {
    private GoogleSignInService() {
    }

    /** The user signed in with this Google account. */
    public static Intent answer(String email, String name) {
        return new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, email).putExtra(GoogleSignInApi.EXTRA_NAME, name);
    }

    /** Sign-in failed; the result's Status carries the message. */
    public static Intent refuse(String message) {
        return new Intent().putExtra(GoogleSignInApi.EXTRA_ERROR, message);
    }
}
