/*
 * Starts Google sign-in from the activity and turns the returned result into calls on one attached
 * listener. toGooglePlusLogin launches the sign-in intent under its own request code. The activity
 * must forward its onActivityResult here; that method claims only this request code and reports
 * either the account's id token or the failure's status message. The sign-in options come from
 * createGoogleApiClient, and the plain screen moves are inherited from AndroidNavigator.
 */
package com.garvanex.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvanex.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in screen navigation: Google sign-in through the activity's result.
 */
public class AndroidLoginNavigator extends AndroidNavigator implements LoginNavigator {

    /**
     * Request code that tags the sign-in launch, so onActivityResult can tell this result apart
     * from others the activity receives.
     */
    private static final int REQUEST_GOOGLE_SIGN_IN = 9001;

    private final Activity activity;
    private final GoogleApiClient googleApiClient;
    /**
     * Only one listener is held, and attaching another replaces it. A result that arrives while no
     * listener is attached is still claimed but goes nowhere.
     */
    private LoginResultListener loginResultListener;

    public AndroidLoginNavigator(Activity activity, GoogleApiClient googleApiClient) {
        super(activity);
        this.activity = activity;
        this.googleApiClient = googleApiClient;
    }

    /**
     * A client for Google sign-in asking for the id token and email; the caller connects it.
     */
    public static GoogleApiClient createGoogleApiClient(Context context) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.login_server_client_id))
                .requestEmail()
                .build();
        return new GoogleApiClient.Builder(context).addApi(Auth.GOOGLE_SIGN_IN_API, options).build();
    }

    @Override
    public void attach(LoginResultListener loginResultListener) {
        this.loginResultListener = loginResultListener;
    }

    @Override
    public void detach(LoginResultListener loginResultListener) {
        // If a listener other than the current one is passed, the current one stays attached, so a
        // late detach from an old listener cannot clear a newer one.
        if (this.loginResultListener == loginResultListener) {
            this.loginResultListener = null;
        }
    }

    @Override
    public void toGooglePlusLogin() {
        // The outcome returns through the activity's onActivityResult, which has to pass it to
        // this class's onActivityResult.
        activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), REQUEST_GOOGLE_SIGN_IN);
    }

    /**
     * Reports the sign-in result to the listener; false for other request codes.
     */
    public boolean onActivityResult(int requestCode, Intent data) {
        if (requestCode != REQUEST_GOOGLE_SIGN_IN) {
            return false;
        }
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (loginResultListener != null) {
            if (result.isSuccess()) {
                // On success the listener gets the account's id token, which the options built in
                // createGoogleApiClient ask for together with the email.
                loginResultListener.onGoogleLoginSuccess(result.getSignInAccount().getIdToken());
            } else {
                loginResultListener.onLoginFailed(result.getStatus().getStatusMessage());
            }
        }
        // Returns true whenever the request code matched, even if no listener was attached, so the
        // caller treats the result as handled here.
        return true;
    }
}
