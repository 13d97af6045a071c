/*
 * Drives the responses screen for one post. After startPresenting, it waits for login, shows a
 * one-time snapshot of the post's responses with all users, then streams responses as they arrive
 * and adds each one with its author. Submitted text is written as a new Message, and when the
 * post's author is someone else, a push notification goes to that author's device token. Every Rx
 * subscription is collected in one CompositeSubscription so stopPresenting can end them all. The
 * ids set by startPresenting are shared with the listener and the background task, so it must run
 * first.
 */
package com.garvanex.response.presenter;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.garvanex.NotificationUtils;
import com.garvanex.common.interfaces.CloudMessagingService;
import com.garvanex.database.DatabaseResult;
import com.garvanex.login.data_model.Authentication;
import com.garvanex.login.service.LoginService;
import com.garvanex.navigation.ResponseNavigator;
import com.garvanex.response.data_model.Message;
import com.garvanex.response.data_model.Response;
import com.garvanex.response.service.ResponseService;
import com.garvanex.response.view.ResponseDisplayer;
import com.garvanex.user.data_model.User;
import com.garvanex.user.service.UserService;

import java.util.Objects;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class ResponsePresenter {

    private final ResponseService responseService;
    private final ResponseDisplayer responseDisplayer;
    private final UserService userService;
    private final CloudMessagingService cloudMessagingService;
    private final ResponseNavigator navigator;
    private final LoginService loginService;
    /**
     * Signed-in user, set only after a successful authentication; until then submissions are
     * ignored.
     */
    private User user;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Set by startPresenting and read by the listener, the notification code and the background
     * task.
     */
    String communityId;
    String postKey;
    String postedUid;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final ResponseDisplayer.ResponseActionListener actionListener = new ResponseDisplayer.ResponseActionListener() {
        @Override
        public void onUpPressed(View view) {
            navigator.toParent(view);
        }

        @Override
        public void onSubmitMessage(String message) {

            // Before login succeeds user is null, so a message typed then is dropped without being
            // sent.
            if (user != null) {
                sendNotification();
                responseService.sendMessage(communityId, new Message(user.getUid(), message), postKey);
            }

        }
    };

    public ResponsePresenter(LoginService loginService, ResponseService responseService, ResponseDisplayer responseDisplayer, UserService userService, CloudMessagingService cloudMessagingService, ResponseNavigator navigator, FirebaseRemoteConfig firebaseRemoteConfig) {
        this.loginService = loginService;
        this.responseService = responseService;
        this.responseDisplayer = responseDisplayer;
        this.userService = userService;
        this.cloudMessagingService = cloudMessagingService;
        this.navigator = navigator;
        this.firebaseRemoteConfig = firebaseRemoteConfig;

    }

    public void startPresenting(String communityId, String postKey, String postedUid) {
        this.communityId = communityId;
        this.postKey = postKey;
        this.postedUid = postedUid;
        responseDisplayer.attach(actionListener);
        responseDisplayer.setupToolbar("Responses");
        // Loading starts 100 ms later on a new AsyncTask; new Handler() binds to the calling
        // thread's Looper, so startPresenting must be called on a thread that has one, such as the
        // main thread.
        new Handler().postDelayed(() -> {
            new GetCommentsData().execute();
        }, 100);
    }

    public void stopPresenting() {
        responseDisplayer.detach(actionListener);
        // clear unsubscribes everything but keeps the composite usable, so a later startPresenting
        // can add new subscriptions.
        subscriptions.clear();
    }

    private void sendNotification() {
        if (postedUid != null) {
            // first() takes a single emission of the post author's record, so each submit makes
            // one notification lookup.
            userService.getUser(postedUid).first().subscribe(new Subscriber<User>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(User postedUser) {
                    // No notification is sent when the responder is the post's own author.
                    if (postedUser != null && !Objects.equals(postedUser.getUid(), user.getUid())) {
                        cloudMessagingService.readToken(postedUser).subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(String token) {
                                // The server API key is read from Firebase Remote Config at send
                                // time.
                                NotificationUtils.sendNotificationToServer("New response", "response", "Someone answered your post", token, firebaseRemoteConfig.getString("API_KEY"));
                            }
                        });
                    }
                }
            });
        }

    }

    private class GetCommentsData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Handles the live stream: each message triggers its own author lookup, and only
                // messages whose author resolves to a non-null User are displayed.
                Subscriber<Message> messagesSubscriber = new Subscriber<Message>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Message message) {
                        subscriptions.add(userService.getUser(message.getUid()).subscribe(new Subscriber<User>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(User author) {
                                if (author != null) {
                                    responseDisplayer.addToDisplay(message, author, user);
                                }
                            }
                        }));
                    }
                };
                // Handles the one-time snapshot; the live message stream begins only when this
                // completes, so the snapshot is always requested before live updates.
                Subscriber<DatabaseResult<Response>> chatSubscriber = new Subscriber<DatabaseResult<Response>>() {
                    @Override

                    public void onCompleted() {
                        subscriptions.add(responseService.syncMessages(communityId, postKey).subscribe(messagesSubscriber));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DatabaseResult<Response> result) {

                        Response response = result.getData();
                        // The full user list is fetched for each snapshot result. A failed read
                        // has no data to show; the live responses still start on completion.
                        if (result.isSuccess()) {
                            subscriptions.add(userService.getUsers().subscribe(users -> {
                                responseDisplayer.display(response, users, user);
                            }));
                        }

                    }
                };

                // All loading hangs off authentication: a successful result stores the user and
                // then requests the snapshot, while a failed result leaves the screen empty and
                // user null.
                subscriptions.add(loginService.getAuthentication().subscribe(new Subscriber<Authentication>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }


                    @Override
                    public void onNext(Authentication authentication) {
                        if (authentication.isSuccess()) {
                            user = authentication.getUser();
                            subscriptions.add(responseService.getChat(communityId, postKey).subscribe(chatSubscriber));
                        }
                    }
                }));
            } catch (Exception e) {
            }
            // The return value is unused; the work goes on through the subscriptions added above
            // after this method returns.
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }
}
