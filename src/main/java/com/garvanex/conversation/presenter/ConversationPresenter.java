/*
 * Drives the one-to-one chat screen. On start it attaches to the displayer and waits for
 * authentication, then subscribes to the other member's profile, the request status, the stored
 * and live messages, this user's unread count and the other member's typing flag. Every
 * subscription goes into one CompositeSubscription that stopPresenting unsubscribes, so
 * startPresenting and stopPresenting are called in pairs. Three fields decide what the user may
 * do: connected follows the request status, messageLength follows the input box, and typing
 * mirrors what was last written to the database. The inner action listener feeds user input back
 * into these and into the conversation service.
 */
package com.garvanex.conversation.presenter;

import android.support.v7.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.garvanex.Constants;
import com.garvanex.conversation.data_model.Message;
import com.garvanex.conversation.database.FirebaseConversationDatabase;
import com.garvanex.conversation.service.ConversationService;
import com.garvanex.conversation.view.ConversationDisplayer;
import com.garvanex.login.service.LoginService;
import com.garvanex.navigation.Navigator;
import com.garvanex.user.service.UserService;

import rx.subscriptions.CompositeSubscription;

/**
 * The chat of the signed-in member (sender) with destination. Messages can be sent only once
 * both are connected (request accepted) and some text is typed.
 */
public class ConversationPresenter {

    private final LoginService loginService;
    private final ConversationService conversationService;
    private final ConversationDisplayer conversationDisplayer;
    private final UserService userService;
    private final String sender;
    private final String destination;
    private final String chatPath;
    private final Navigator navigator;

    private CompositeSubscription subscriptions = new CompositeSubscription();
    private boolean connected;
    private boolean typing;
    private int messageLength;

    /**
     * The remote config is not needed by the chat itself.
     */
    public ConversationPresenter(LoginService loginService, ConversationService conversationService,
                                 ConversationDisplayer conversationDisplayer, UserService userService,
                                 String sender, String destination, Navigator navigator,
                                 FirebaseRemoteConfig firebaseRemoteConfig) {
        this.loginService = loginService;
        this.conversationService = conversationService;
        this.conversationDisplayer = conversationDisplayer;
        this.userService = userService;
        this.sender = sender;
        this.destination = destination;
        // Both members get the same chat id whichever way round the uids are passed; for example,
        // uids "b" and "a" give "a_b".
        this.chatPath = FirebaseConversationDatabase.chatId(sender, destination);
        this.navigator = navigator;
    }

    public void startPresenting(AppCompatActivity appCompatActivity) {
        // A CompositeSubscription that has been unsubscribed unsubscribes anything added to it at
        // once, so each restart after stopPresenting needs a fresh one.
        subscriptions = new CompositeSubscription();
        conversationDisplayer.attach(actionListener, appCompatActivity);
        // Sets the send control from the current connected and messageLength values before any
        // status arrives. On a first start connected is false, so the control starts disabled.
        updateInteraction();
        subscriptions.add(loginService.getAuthentication().subscribe(authentication -> {
            if (authentication.isSuccess()) {
                present();
            } else {
                // On failure nothing is observed, and the user is sent to login instead.
                navigator.toLogin();
            }
        }));
    }

    private void present() {
        subscriptions.add(userService.getUser(destination).subscribe(user -> {
            // A null user leaves the toolbar unchanged.
            if (user != null) {
                conversationDisplayer.setupToolbar(user.getName(), user.getImage(), user.getLastSeen());
            }
        }));
        // distinctUntilChanged passes a status on only when its value differs from the previous
        // one, so the displayer and the interaction state change only on a real change.
        subscriptions.add(conversationService.getChatRequestStatus(sender, destination).distinctUntilChanged()
                .subscribe(status -> {
                    // Only the accepted status counts as connected; sent, received and null (no
                    // relation) all disable sending.
                    connected = Constants.FIREBASE_CHAT_REQUEST_STATUS_ACCEPTED.equals(status);
                    updateInteraction();
                    conversationDisplayer.setRequestStatus(status);
                }));
        // The live sync replays the stored messages first; the view keeps each once.
        subscriptions.add(conversationService.getChat(sender, destination).subscribe(result -> {
            if (result.isSuccess()) {
                conversationDisplayer.display(result.getData(), sender);
            }
            // The live sync starts only after the one-shot read has emitted, so display replaces
            // the list before addToDisplay appends to it. A failed read still starts the sync, and
            // the sync is added to the same composite so stopPresenting ends it too.
            subscriptions.add(conversationService.syncMessages(sender, chatPath)
                    .subscribe(message -> conversationDisplayer.addToDisplay(message, sender)));
        }));
        // Messages arriving while the chat is open are read at once.
        subscriptions.add(conversationService.getUnreadCount(sender, chatPath).subscribe(count -> {
            // The count > 0 check stops a loop: writing 0 triggers this listener again with 0, and
            // that emission writes nothing.
            if (count > 0) {
                conversationService.setUnreadCount(sender, chatPath, 0);
            }
        }));
        subscriptions.add(conversationService.getTyping(chatPath, destination).subscribe(isTyping -> {
            if (isTyping) {
                conversationDisplayer.showTyping();
            } else {
                conversationDisplayer.hideTyping();
            }
        }));
    }

    public void stopPresenting() {
        subscriptions.unsubscribe();
        // Runs after the unsubscribe and writes false only if this screen last wrote true, so the
        // other member stops seeing the typing indicator once the user leaves.
        setTyping(false);
        conversationDisplayer.detach(actionListener);
    }

    private void updateInteraction() {
        // Sending needs both conditions; for example, connected with 0 typed characters stays
        // disabled.
        if (connected && messageLength > 0) {
            conversationDisplayer.enableInteraction();
        } else {
            conversationDisplayer.disableInteraction();
        }
    }

    private void setTyping(boolean isTyping) {
        // Writes only when the flag flips, so successive keystrokes while typing cause no further
        // writes.
        if (typing != isTyping) {
            typing = isTyping;
            conversationService.setTyping(chatPath, sender, isTyping);
        }
    }

    private final ConversationDisplayer.ConversationActionListener actionListener = new ConversationDisplayer.ConversationActionListener() {

        @Override
        public void onMessageLengthChanged(int length) {
            messageLength = length;
            updateInteraction();
            // Any non-zero length counts as typing, and clearing the box back to 0 clears the
            // flag.
            setTyping(length > 0);
        }

        @Override
        public void onSubmitMessage(String message) {
            // Guards independently of the enabled state of the control: nothing is sent unless the
            // request is accepted and the text is non-empty.
            if (connected && !message.isEmpty()) {
                conversationService.sendMessage(chatPath, new Message(sender, destination, message));
            }
        }

        @Override
        public void onUpPressed() {
            navigator.toParent();
        }

        @Override
        public void sendRequest() {
            conversationService.sendChatRequest(sender, destination);
        }

        @Override
        public void acceptRequest() {
            conversationService.acceptRequest(sender, destination);
        }

        @Override
        public void cancelRequest() {
            // Cancelling only leaves the screen; no request status is written.
            navigator.toParent();
        }
    };
}
