/*
 * Drives the main screen. It attaches the view listeners and prepares the navigator, then reads
 * the signed-in user once to decide on the first-login screen and to mark them online. Each view
 * action becomes a navigator call. Logout reads the sign-in provider, signs out through the main
 * service, and asks the navigator for a Google sign-out when the provider was Google.
 */
package com.garvanex.main.presenter;

import com.garvanex.main.service.MainService;
import com.garvanex.main.view.MainDisplayer;
import com.garvanex.navigation.AndroidMainNavigator;
import com.garvanex.navigation.MainNavigator;
import com.garvanex.user.service.UserService;
import com.google.firebase.auth.FirebaseAuth;

import rx.Subscription;

public class MainPresenter {

    /**
     * Firebase's provider id for Google accounts, compared with the user's first provider.
     */
    private static final String GOOGLE_PROVIDER = "google.com";

    private final MainService mainService;
    private final UserService userService;
    private final MainDisplayer mainDisplayer;
    private final MainNavigator navigator;
    private final MainDisplayer.SearchActionListener searchActionListener;
    private Subscription userSubscription;

    public MainPresenter(MainService mainService, UserService userService, MainDisplayer mainDisplayer,
                         MainNavigator navigator, MainDisplayer.SearchActionListener searchActionListener) {
        this.mainService = mainService;
        this.userService = userService;
        this.mainDisplayer = mainDisplayer;
        this.navigator = navigator;
        this.searchActionListener = searchActionListener;
    }

    /**
     * Shows the communities and marks the user online; a user whose record has no gender yet
     * arrives for the first time and is sent to the first-login screen.
     */
    public void startPresenting() {
        mainDisplayer.attach(actionListener, searchActionListener);
        navigator.attach();
        navigator.init();
        // getUid() is taken at call time, and first() limits the check to one user emission, so
        // saving a gender later does not reopen first login.
        userSubscription = userService.getUser(FirebaseAuth.getInstance().getUid()).first().subscribe(user -> {
            if (user.getGender() == null) {
                navigator.toFirstLogin();
            }
            // Runs whether or not first login opens.
            mainService.initLastSeen(user);
        });
    }

    public void stopPresenting() {
        mainDisplayer.detach(actionListener);
        navigator.detach();
        // userSubscription is assigned only in startPresenting, so this call expects a prior
        // start.
        userSubscription.unsubscribe();
    }

    private final MainDisplayer.MainActionListener actionListener = new MainDisplayer.MainActionListener() {
        @Override
        public void onCommunitiesSelected() {
            navigator.toCommunities();
        }

        @Override
        public void onConversationsSelected() {
            navigator.toConversations();
        }

        @Override
        public void onSentMessagesSelected() {
            navigator.toSentMessages();
        }

        @Override
        public void onReceivedMessagesSelected() {
            navigator.toReceivedMessages();
        }

        @Override
        public void onProfileSelected() {
            navigator.toProfile();
        }

        @Override
        public void onInviteSelected() {
            navigator.toInvite();
        }

        /**
         * The provider is read before logout signs the user out.
         */
        @Override
        public void onLogoutSelected() {
            String provider;
            try {
                // A lookup that throws, for example with nobody signed in, counts as no provider
                // and skips the Google sign-out.
                provider = mainService.getLoginProvider();
            } catch (Exception e) {
                provider = null;
            }
            mainService.logout();
            // Example: provider "google.com" passes LOGOUT_GOOGLE, while any other provider or
            // null passes 0; the login screen is opened after that request.
            navigator.toGoogleSignOut(GOOGLE_PROVIDER.equals(provider) ? AndroidMainNavigator.LOGOUT_GOOGLE : 0);
            navigator.toLogin();
        }
    };
}
