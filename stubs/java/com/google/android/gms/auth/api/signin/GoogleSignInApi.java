// Stand-in for Google sign-in's GoogleSignInApi. The sign-in intent goes to whoever plays the
// sign-in service (the start run, a test), which answers with a result intent carrying the
// account's email and name (EXTRA_EMAIL, EXTRA_NAME) or an error message (EXTRA_ERROR).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ERROR = "error";
    /** Sign-in intent extras: what the app asks for, and the account it last signed in with. */
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    public static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    public static final String EXTRA_LAST_ACCOUNT = "lastAccount";

    private String lastAccount;

    public synchronized Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null) {
            throw new IllegalStateException("GoogleApiClient was built without Auth.GOOGLE_SIGN_IN_API");
        }
        return new Intent(ACTION_SIGN_IN)
                .putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(EXTRA_REQUEST_EMAIL, options.requestEmail)
                .putExtra(EXTRA_LAST_ACCOUNT, lastAccount);
    }

    /** A missing result (the user backed out) is a cancelled sign-in. */
    public synchronized GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            return new GoogleSignInResult(error == null
                    ? new Status(CommonStatusCodes.CANCELED, "Sign-in cancelled")
                    : new Status(CommonStatusCodes.ERROR, error), null);
        }
        lastAccount = email;
        return new GoogleSignInResult(Status.RESULT_SUCCESS,
                new GoogleSignInAccount(email, data.getStringExtra(EXTRA_NAME)));
    }

    /** Forgets the account, so the next sign-in intent names none. */
    public synchronized void signOut(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        lastAccount = null;
    }
}
