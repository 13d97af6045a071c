// Stand-in for Firebase Authentication's FirebaseUser: an account of the FirebaseAuth stand-in.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final String displayName;
    private final String email;
    private final List<String> providers = new ArrayList<>();

    FirebaseUser(FirebaseAuth auth, String uid, String displayName, String email, String provider) {
        this.auth = auth;
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        providers.add(provider);
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** Google accounts of the sign-in stand-in carry no photo. */
    public Uri getPhotoUrl() {
        return null;
    }

    public List<String> getProviders() {
        return new ArrayList<>(providers);
    }

    /** Adds the password provider; Firebase refuses passwords shorter than 6 characters. */
    public Task<Void> updatePassword(String password) {
        if (password == null || password.length() < 6) {
            return Tasks.forException(new FirebaseException("The password must be 6 characters long or more."));
        }
        if (!providers.contains("password")) {
            providers.add("password");
        }
        return Tasks.forResult(null);
    }

    /** Removes the account and signs it out. */
    public Task<Void> delete() {
        auth.remove(this);
        return Tasks.forResult(null);
    }
}
