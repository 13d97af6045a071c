/*
 * Main screen navigation: fragment switches, activity launches, Google sign-out, a progress dialog
 * and Back handling, plus attach, detach and init hooks.
 */
package com.garvanex.navigation;

public interface MainNavigator {
    void attach();

    void detach();

    void init();

    void toCommunities();

    void toSentMessages();

    void toReceivedMessages();

    void toConversations();

    void toInvite();

    void toProfile();

    void toFirstLogin();

    void toGoogleSignOut(int provider);

    void toLogin();

    void showProgressDialog();

    void hideProgressDialog();

    Boolean onBackPressed();
}
