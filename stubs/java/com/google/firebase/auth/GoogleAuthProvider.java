// Stand-in for Firebase Authentication's GoogleAuthProvider.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    /** The access token is not used: the account is read from the id token. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
