/*
 * Drives a community's member list screen. startPresenting records the community and activity,
 * attaches the displayer with the two listeners and reads the signed-in user's id, then loadData
 * subscribes to the member list. Each emitted list starts one user lookup per member, and each
 * looked-up user is shown or removed according to the block check. List actions reach
 * conversationInteractionListener, which packs ids into Bundles for the navigator, while search
 * text goes out as a broadcast. stopPresenting must follow startPresenting, since it unsubscribes
 * the sync subscription that loadData creates.
 */
package com.garvanex.user.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.garvanex.common.data_model.CommunityUserModel;
import com.garvanex.common.data_model.KeyValueModel;
import com.garvanex.login.service.LoginService;
import com.garvanex.main.view.MainDisplayer;
import com.garvanex.navigation.AndroidCommunityNavigator;
import com.garvanex.user.data_model.User;
import com.garvanex.user.service.UserService;
import com.garvanex.user.view.UsersDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for one community's member list. It shows each member unless either of the two (the
 * member or the current user) blocked the other, and turns list actions into navigator calls.
 */
public class UsersPresenter {


    /**
     * Bundle keys for the navigator: SENDER and DESTINATION go with onUserSelected, COMMUNITYID
     * and TOUSERID go with onGoAnonymousClick.
     */
    private static final String SENDER = "sender";
    private static final String DESTINATION = "destination";
    private static final String COMMUNITYID = "communityId";
    private static final String TOUSERID = "toUserId";

    private LoginService loginService;
    private UsersDisplayer usersDisplayer;
    private UserService userService;
    private AndroidCommunityNavigator communityNavigator;
    /**
     * Set in startPresenting from the signed-in Firebase user, and used as the sender, as the
     * blocker and as the id matched in the block check.
     */
    private String selfUserId;
    private AppCompatActivity activity;
    private String communityId;
    /**
     * Holds every per-member lookup; clear unsubscribes them all but leaves the composite usable,
     * so a later startPresenting can add new lookups to it.
     */
    private final CompositeSubscription subscriptionsGetUser = new CompositeSubscription();
    /**
     * Assigned by loadData, so it is only set once startPresenting has run.
     */
    private Subscription subscriptionSyncUsers;

    public UsersPresenter(UsersDisplayer usersDisplayer, LoginService loginService, UserService userService, AndroidCommunityNavigator communityNavigator) {
        this.usersDisplayer = usersDisplayer;
        this.loginService = loginService;
        this.userService = userService;
        this.communityNavigator = communityNavigator;
    }


    public void startPresenting(String communityId, String communityTitle, AppCompatActivity activity) {
        this.communityId = communityId;
        this.activity = activity;
        usersDisplayer.attach(conversationInteractionListener, searchActionListener, communityNavigator, activity, communityId);
        usersDisplayer.setTitle(communityTitle);
        usersDisplayer.inflateMenu();

        // The id is read before loadData so that the block check in each lookup compares against
        // the signed-in user.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        selfUserId = firebaseUser.getUid();

        loadData();
    }

    /**
     * The listener passed here is the same instance given to attach. The member sync and the
     * user lookups are unsubscribed so no more users are displayed.
     */
    public void stopPresenting() {
        usersDisplayer.detach(conversationInteractionListener);
        subscriptionsGetUser.clear();
        if (!subscriptionSyncUsers.isUnsubscribed()) {
            subscriptionSyncUsers.unsubscribe();
        }
    }


    /**
     * Search text is not filtered here but sent as a broadcast with action SEARCH and the text
     * under the extra search; filterUsers is the direct path to the displayer.
     */
    private final MainDisplayer.SearchActionListener searchActionListener = new MainDisplayer.SearchActionListener() {
        @Override
        public void showFilteredUsers(String text) {
            Intent intent = new Intent("SEARCH");
            intent.putExtra("search", text);
            activity.sendBroadcast(intent);
        }
    };


    private void loadData() {
        // Errors and completion of the member stream are ignored; only emitted lists are acted on.
        subscriptionSyncUsers = userService.syncUsers(communityId).subscribe(new Subscriber<List<CommunityUserModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<CommunityUserModel> communityUserModels) {
                for (CommunityUserModel communityUserModel : communityUserModels) {
                    // Each emitted list subscribes a fresh lookup for every member and adds it to
                    // subscriptionsGetUser beside any lookups from earlier emissions.
                    subscriptionsGetUser.add(userService.getUser(communityUserModel.getUserId()).subscribe(new Subscriber<User>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(User user) {
                            // The user stays hidden when any value in their blocked map has the
                            // current user's id as its key, meaning either of the two blocked the
                            // other. A null map counts as no blocks.
                            HashMap<String, KeyValueModel> blockedUsers = user.blocked;
                            boolean isBlocked = false;
                            if (blockedUsers != null) {
                                Set<String> setBlockedUids = user.blocked.keySet();
                                for (String key : setBlockedUids) {
                                    // Only the value's getKey is compared, never the map key; for
                                    // example, an entry stored under key x whose value's key
                                    // equals selfUserId still hides the user.
                                    if (user.blocked.get(key).getKey().equals(selfUserId)) {
                                        isBlocked = true;
                                        break;
                                    }
                                }
                            }
                            if (!isBlocked) {
                                // The community-specific identity comes from the membership record
                                // that this closure keeps, not from the user lookup.
                                user.setCommunityIdentity(communityUserModel.userIdentity);
                                usersDisplayer.displaySingle(user);
                            } else {
                                // If a lookup emits again after a block, this takes away a row
                                // that an earlier emission displayed.
                                usersDisplayer.remove(user);
                            }
                        }
                    }));
                }
            }
        });
    }

    /**
     * Passed to both attach and detach; each callback turns a list action into one navigator call.
     */
    private final UsersDisplayer.UserInteractionListener conversationInteractionListener = new UsersDisplayer.UserInteractionListener() {
        @Override
        public void onUserSelected(User user) {
            Bundle extras = new Bundle();
            extras.putString(SENDER, selfUserId);
            extras.putString(DESTINATION, user.getUid());
            communityNavigator.onUserSelected(extras);
        }

        @Override
        public void onGoAnonymousClick(User user) {
            Bundle extras = new Bundle();
            extras.putString(COMMUNITYID, communityId);
            extras.putString(TOUSERID, user.getUid());
            communityNavigator.onGoAnonymousClick(extras);
        }

        @Override
        public void onBlockSelected(User user) {
            // The blocked user's id goes first and the current user's second, the same order as
            // UserService.blockUser.
            communityNavigator.onBlockUser(userService, user.getUid(), selfUserId);
        }
    };

    /**
     * Filters through the displayer directly, unlike the broadcast that searchActionListener
     * sends.
     */
    public void filterUsers(String query) {
        usersDisplayer.filter(query);
    }
}
