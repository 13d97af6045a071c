/*
 * The presenter attaches a listener for the Google sign-in tap, later detaches it, and pushes
 * error text.
 */
package com.garvanex.login.view;

/**
 * View side of the sign-in screen.
 */
public interface LoginDisplayer {

    void attach(LoginActionListener actionListener);

    void detach(LoginActionListener actionListener);

    void showAuthenticationError(String message);

    interface LoginActionListener {
        void onGooglePlusLoginSelected();
    }
}
