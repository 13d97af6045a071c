/*
 * Loads a community's posts through CommunityPostService, fills in each post's author name and
 * image through UserService, and hands the posts one by one to a ListDisplay. startPresenting must
 * run first. It stores the communityId and attaches the ActionListener, and the display uses that
 * listener to report refresh, load-more, response and user clicks back to this class. The first
 * load and each load-more both take one list from their service call, start one user lookup per
 * post and mark the display loaded. Navigation to responses and profiles goes through
 * ResponseNavigator, with the values packed in a Bundle.
 */
package com.garvanex.community_posts.presenter;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.garvanex.Utils;
import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.common.data_model.CommunityPostsList;
import com.garvanex.common.interfaces.ActionListener;
import com.garvanex.common.interfaces.ListDisplay;
import com.garvanex.common.interfaces.OnLoadMoreListener;
import com.garvanex.community_posts.service.CommunityPostService;
import com.garvanex.navigation.AndroidNavigator;
import com.garvanex.navigation.ResponseNavigator;
import com.garvanex.user.data_model.User;
import com.garvanex.user.service.UserService;

import rx.Subscriber;
import rx.Subscription;

public class CommunityPostPresenter {
    private final CommunityPostService communityPostService;
    private final UserService userService;
    private final ListDisplay trueListDisplay;
    private AndroidNavigator navigator;
    private ResponseNavigator responseNavigator;

    /**
     * Holds the current list subscription. loadData and the load-more path each overwrite it, and
     * their onNext unsubscribes it after handling one list.
     */
    private Subscription postSubscription;
    private String communityId;
    /**
     * Stays false until a first load delivers its list; an error leaves it false.
     */
    private boolean _isDataLoaded;

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Shows the spinner before asking for more posts. onError and onNext both clear it
            // through setLoaded.
            trueListDisplay.setLoading();
            postSubscription = communityPostService.getMoreData().subscribe(new Subscriber<CommunityPostsList>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    trueListDisplay.setLoaded();
                }

                @Override
                public void onNext(final CommunityPostsList entries) {
                    for (final CommunityPost post : entries.getPosts()) {
                        // A post is added when its own user lookup emits or fails. Display order
                        // therefore follows the order the lookups finish, and a lookup that neither
                        // emits nor fails leaves its post out.
                        userService.getUser(post.uid).subscribe(new Subscriber<User>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Without its author the post is still shown, as for a null user.
                                trueListDisplay.addToDisplay(post);
                            }

                            @Override
                            public void onNext(User user) {
                                if (user != null) {
                                    post.imageUrl = user.getImage();
                                    post.name = user.getName();
                                }
                                trueListDisplay.addToDisplay(post);
                            }
                        });
                    }

                    postSubscription.unsubscribe();
                    // Runs as soon as the lookups are started, not when they finish, so the
                    // spinner can stop before these posts appear.
                    trueListDisplay.setLoaded();
                }
            });
        }
    };

    private final ActionListener actionListener = new ActionListener() {
        @Override
        public void getResponses(CommunityPost post, View view) {
            Bundle bundle = new Bundle();
            // The response screen receives the community, the post key and the posting user's uid
            // under these keys.
            bundle.putString("communityId", communityId);
            bundle.putString("postKey", post.key);
            bundle.putString("postedUid", post.uid);

            responseNavigator.toResponses(bundle);
        }

        @Override
        public void refreshData() {
            // Pull-to-refresh reloads the first list whatever _isDataLoaded holds.
            loadData();
        }

        @Override
        public void onUpPressed() {

        }

        @Override
        public void onGetUserClicked(String uid) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", uid);

            // When signed in, a uid equal to the current Firebase user's uid opens the own-profile
            // screen. Every other case opens the user screen with the uid under "userId".
            if (Utils.isAuthenticated()) {
                FirebaseAuth auth = FirebaseAuth.getInstance();
                FirebaseUser firebaseUser = auth.getCurrentUser();

                if (firebaseUser.getUid().equals(uid)) {
                    responseNavigator.toMyProfile();
                } else {
                    responseNavigator.toUser(bundle);
                }
            } else {
                responseNavigator.toUser(bundle);
            }
        }

        @Override
        public OnLoadMoreListener onLoadMoreListener() {
            return loadMoreListener;
        }

        @Override
        public User getUser() {
            return null;
        }
    };

    public CommunityPostPresenter(CommunityPostService communityPostService, UserService userService, ListDisplay trueListDisplay, AndroidNavigator navigator, ResponseNavigator responseNavigator) {
        this.communityPostService = communityPostService;
        this.userService = userService;
        this.trueListDisplay = trueListDisplay;

        this.navigator = navigator;
        this.responseNavigator = responseNavigator;
    }

    /**
     * Must run before any display callback, because getResponses and loadData both read the stored
     * communityId.
     */
    public void startPresenting(String communityId) {

        this.communityId = communityId;

        trueListDisplay.attach(actionListener);

        // A later start after stopPresenting reattaches the listener but keeps the posts already
        // shown instead of reloading them.
        if (!_isDataLoaded) {
            loadData();
        }
    }

    private void loadData() {
        // Unlike load-more, this does not call setLoading. The spinner seen here comes from the
        // view's initial state or from a pull-to-refresh.
        postSubscription = communityPostService.getCommunityPosts(communityId).subscribe(new Subscriber<CommunityPostsList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                trueListDisplay.setLoaded();
            }

            @Override
            public void onNext(CommunityPostsList entries) {
                for (final CommunityPost post : entries.getPosts()) {
                    // Uses the same per-post author lookup as the load-more path: each post is
                    // added when its lookup emits or fails, in the order the lookups finish.
                    userService.getUser(post.uid).subscribe(new Subscriber<User>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            trueListDisplay.addToDisplay(post);
                        }

                        @Override
                        public void onNext(User user) {
                            if (user != null) {
                                post.imageUrl = user.getImage();
                                post.name = user.getName();
                            }

                            trueListDisplay.addToDisplay(post);
                        }
                    });
                }

                trueListDisplay.setLoaded();
                // Set only here, after a list arrived, so a failed first load is tried again by
                // the next startPresenting.
                _isDataLoaded = true;


                postSubscription.unsubscribe();
            }
        });
    }

    public void stopPresenting() {
        // Only clears the display's listener. A list request or user lookup still running can
        // still add posts to the display.
        trueListDisplay.detach(actionListener);
    }

    /**
     * Forwards the filter text to the display, which decides how to apply it.
     */
    public void filterGroups(String filter) {
        trueListDisplay.filter(filter);
    }

    public void releasePlayer() {
        trueListDisplay.releasePlayer();
    }

    public void pausePlayer() {
        trueListDisplay.pausePlayer();
    }
}
