// Stand-in for Google sign-in's GoogleSignInAccount. Its id token is the URL-encoded email and
// name (no secrecy), which the FirebaseAuth stand-in reads back.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getIdToken() {
        Uri.Builder token = new Uri.Builder().appendQueryParameter("email", email);
        if (displayName != null) {
            token.appendQueryParameter("name", displayName);
        }
        return token.build().getEncodedQuery();
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
