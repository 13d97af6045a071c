/*
 * Connects the sign-in view, the navigator and the login service. startPresenting attaches both
 * listeners and skips the screen for a user who is already signed in. A tap asks the navigator for
 * Google sign-in, whose id token comes back through the result listener. The token is exchanged
 * for an Authentication, which leads to the main screen or to an error message, and stopPresenting
 * undoes the attaching.
 */
package com.garvanex.login.presenter;

import com.garvanex.login.service.LoginService;
import com.garvanex.login.view.LoginDisplayer;
import com.garvanex.navigation.LoginNavigator;

import rx.subscriptions.CompositeSubscription;

public class LoginPresenter {

    private final LoginService loginService;
    private final LoginDisplayer loginDisplayer;
    private final LoginNavigator navigator;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public LoginPresenter(LoginService loginService, LoginDisplayer loginDisplayer, LoginNavigator navigator) {
        this.loginService = loginService;
        this.loginDisplayer = loginDisplayer;
        this.navigator = navigator;
    }

    /**
     * Someone already signed in goes straight to the main screen.
     */
    public void startPresenting() {
        loginDisplayer.attach(actionListener);
        navigator.attach(loginResultListener);
        subscriptions.add(loginService.getAuthentication().subscribe(authentication -> {
            if (authentication.isSuccess()) {
                navigator.toMainActivity();
            }
        }));
    }

    public void stopPresenting() {
        loginDisplayer.detach(actionListener);
        navigator.detach(loginResultListener);
        // clear(), unlike unsubscribe(), leaves the composite usable, so presenting can start
        // again after a stop.
        subscriptions.clear();
    }

    private final LoginDisplayer.LoginActionListener actionListener = new LoginDisplayer.LoginActionListener() {
        @Override
        public void onGooglePlusLoginSelected() {
            navigator.toGooglePlusLogin();
        }
    };

    private final LoginNavigator.LoginResultListener loginResultListener = new LoginNavigator.LoginResultListener() {
        @Override
        public void onGoogleLoginSuccess(String idToken) {
            // The subscription joins the composite, so stopping the presenter drops a sign-in
            // still in flight, and its result never reaches a detached view.
            subscriptions.add(loginService.loginWithGoogle(idToken).subscribe(authentication -> {
                if (authentication.isSuccess()) {
                    navigator.toMainActivity();
                } else {
                    loginDisplayer.showAuthenticationError(authentication.getFailure().getMessage());
                }
            }));
        }

        @Override
        public void onLoginFailed(String errorMessage) {
            // Failures reported by the navigator show the same error text as failed token
            // exchanges.
            loginDisplayer.showAuthenticationError(errorMessage);
        }
    };
}
