/*
 * Drives the send-message screen. startPresenting attaches an action listener to the displayer and
 * disables posting. It then loads the signed-in user and, once that user arrives, the recipient,
 * and shows both. The listener enables posting only while the trimmed text is non-empty. On submit
 * it builds a Message, stores it through SendMessageService, starts a push notification to the
 * recipient, and goes up to the parent screen when storage returns true. The ids saved by
 * startPresenting are read later by the listener and the notification code.
 */
package com.garvanex.send_message.presenter;

import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.garvanex.NotificationUtils;
import com.garvanex.common.data_model.Community;
import com.garvanex.common.data_model.Message;
import com.garvanex.common.interfaces.CloudMessagingService;
import com.garvanex.communities.service.CommunityService;
import com.garvanex.navigation.Navigator;
import com.garvanex.send_message.service.SendMessageService;
import com.garvanex.send_message.view.SendMessageDisplayer;
import com.garvanex.user.data_model.User;
import com.garvanex.user.service.UserService;

import rx.Observable;
import rx.Subscriber;

public class SendMessagePresenter {

    private final SendMessageService sendMessageService;
    private final SendMessageDisplayer sendMessageDisplayer;
    private final UserService userService;
    private final Navigator navigator;
    private User self;
    private CloudMessagingService cloudMessagingService;
    private CommunityService communityService;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Null when the message is not tied to a community; sendNotification then skips the community
     * lookup and uses a generic sender description.
     */
    String communityId;

    public SendMessagePresenter (SendMessageService sendMessageService, SendMessageDisplayer sendMessageDisplayer, UserService userService, CloudMessagingService cloudMessagingService, CommunityService communityService, FirebaseRemoteConfig firebaseRemoteConfig, Navigator navigator) {
        this.sendMessageService = sendMessageService;
        this.sendMessageDisplayer = sendMessageDisplayer;
        this.userService=userService;
        this.cloudMessagingService = cloudMessagingService;
        this.communityService = communityService;
        this.firebaseRemoteConfig=firebaseRemoteConfig;
        this.navigator=navigator;
    }

    String toUserId;

    public void startPresenting(String communityId, String toUserId, AppCompatActivity appCompatActivity) {
        this.communityId=communityId;
        this.toUserId=toUserId;
        sendMessageDisplayer.attach(actionListener, appCompatActivity);
        // Posting starts disabled because onMessageLengthChanged fires only when the text changes,
        // not for the initially empty box.
        sendMessageDisplayer.disableInteraction();
        // Requires a signed-in Firebase user; getCurrentUser() is null when nobody is signed in.
        String uid= FirebaseAuth.getInstance().getCurrentUser().getUid();

        userService.getUser(uid).subscribe(new Subscriber<User>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(User user) {
                self = user;
                // The recipient lookup starts only inside the current user's onNext, so
                // setupUserDetails receives both users together. Every later emission of either
                // lookup redraws the details.
                userService.getUser(toUserId).subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(User toUser) {
                        sendMessageDisplayer.setupUserDetails(user, toUser);
                    }
                });
            }
        });
    }

    public void stopPresenting() {
        sendMessageDisplayer.detach(actionListener);
    }

    private final SendMessageDisplayer.SendMessageActionListener actionListener = new SendMessageDisplayer.SendMessageActionListener() {

        @Override
        public void onUpPressed() {
            navigator.toParent();
        }

        @Override
        public void onMessageLengthChanged(int length) {
            // The length is of the trimmed text, so whitespace-only input counts as 0 and keeps
            // posting disabled.
            if (length>0) {
                sendMessageDisplayer.enableInteraction();
            } else {
                sendMessageDisplayer.disableInteraction();
            }
        }

        @Override
        public void onSubmitMessage(String message) {
            Message newMessage = new Message(toUserId, FirebaseAuth.getInstance().getCurrentUser().getUid(), communityId, message);

            boolean result = sendMessageService.sendMessage(newMessage);
            // The notification is attempted whatever the result is; navigating up happens only
            // when storage returns true.
            sendNotification(toUserId, message);
            if (result) {
                navigator.toParent();
            }
        }
    };

    // Looks up the recipient's messaging token and pushes a notification naming the community.
    private void sendNotification(String toUid, String message){
        if (toUid!=null) {
            // first() takes only the recipient's first emission, so one submit starts at most one
            // notification chain, even if the user record updates later.
            userService.getUser(toUid).first().subscribe(new Subscriber<User>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                // When communityId is null, Observable.just(new Community()) emits one empty
                // Community so the same chain still reaches the token lookup. Its name is not read
                // then, because the title expression also checks communityId.
                @Override
                public void onNext(User toUser) {

                    (communityId == null ? Observable.just(new Community()) : communityService.getCommunity(communityId)).subscribe(new Subscriber<Community>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Community community) {

                            // Each token the messaging service emits for the recipient triggers
                            // one notification.
                            cloudMessagingService.readToken(toUser).subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(String token) {
                                    // The server key is read from Firebase Remote Config at send
                                    // time. The title names the community when communityId is set,
                                    // e.g. "Someone from Chess Club"; otherwise it uses the
                                    // generic source text.
                                    String serverKey = firebaseRemoteConfig.getString("API_KEY");
                                    NotificationUtils.sendNotificationToServer(communityId == null ? "Someone via link or other source" : "Someone from " + community.getCommunityName(), "message", message, token, serverKey);
                                }
                            });
                        }
                    });

                }
            });
        }
    }
}
