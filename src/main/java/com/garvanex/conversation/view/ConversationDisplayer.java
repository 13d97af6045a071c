package com.garvanex.conversation.view;

import android.support.v7.app.AppCompatActivity;

import com.garvanex.conversation.data_model.Chat;
import com.garvanex.conversation.data_model.Message;

/**
 * The chat screen as the presenter drives it.
 */
public interface ConversationDisplayer {

    /**
     * The activity hosts the request sheets.
     */
    void attach(ConversationActionListener conversationActionListener, AppCompatActivity appCompatActivity);

    void detach(ConversationActionListener conversationActionListener);

    /**
     * This user's request status with the other member; null when they are not connected.
     */
    void setRequestStatus(String status);

    /**
     * userId tells own messages from the other member's.
     */
    void display(Chat chat, String userId);

    void addToDisplay(Message message, String userId);

    /**
     * lastSeen is 0 while the other member is online.
     */
    void setupToolbar(String name, String url, long lastSeen);

    void showTyping();

    void hideTyping();

    void enableInteraction();

    void disableInteraction();

    interface ConversationActionListener {

        /**
         * Length of the typed text, trimmed.
         */
        void onMessageLengthChanged(int length);

        void onSubmitMessage(String message);

        void onUpPressed();

        void sendRequest();

        void acceptRequest();

        void cancelRequest();
    }
}
