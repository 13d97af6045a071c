/*
 * Extends Navigator with starting Google login and attaching a listener that gets either the id
 * token or a failure message.
 */
package com.garvanex.navigation;

public interface LoginNavigator extends Navigator {
    void attach(LoginResultListener loginResultListener);
    void detach(LoginResultListener loginResultListener);
    void toGooglePlusLogin();

    interface LoginResultListener {
        void onGoogleLoginSuccess(String idToken);
        void onLoginFailed(String errorMessage);
    }

}
