// Stand-in for Firebase Authentication's FirebaseAuth: signs in from a Google id token made by the
// Google sign-in stand-in. Accounts and the signed-in user live in this process.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    /** The id token is a query string with email and name (see GoogleSignInAccount). */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        Uri token = Uri.parse("?" + credential.idToken);
        String email = token.getQueryParameter("email");
        if (credential.idToken == null || email == null || email.isEmpty()) {
            return Tasks.forException(new FirebaseException("Malformed id token: " + credential.idToken));
        }
        String uid = uidOf(email);
        FirebaseUser user = accounts.get(uid);
        if (user == null) {
            user = new FirebaseUser(this, uid, token.getQueryParameter("name"), email, credential.provider);
            accounts.put(uid, user);
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    synchronized void remove(FirebaseUser user) {
        accounts.remove(user.getUid());
        if (currentUser == user) {
            currentUser = null;
        }
    }

    /** 28 letters and digits from a hash of the email, so an account keeps its uid. */
    private static String uidOf(String email) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(email.toLowerCase().getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 28; i++) {
                uid.append(ALPHABET.charAt((hash[i] & 0xff) % ALPHABET.length()));
            }
            return uid.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
