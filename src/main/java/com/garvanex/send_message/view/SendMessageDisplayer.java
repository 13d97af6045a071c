/*
 * Contract between the presenter and the send-message screen. The presenter attaches a
 * SendMessageActionListener to receive up, text-length and submit events, and drives the view
 * through enable/disable and setupUserDetails.
 */
package com.garvanex.send_message.view;

import android.support.v7.app.AppCompatActivity;

import com.garvanex.user.data_model.User;

public interface SendMessageDisplayer {

    void attach(SendMessageDisplayer.SendMessageActionListener actionListener, AppCompatActivity appCompatActivity);

    void detach(SendMessageDisplayer.SendMessageActionListener actionListener);

    void enableInteraction();

    void disableInteraction();

    interface SendMessageActionListener {

        void onUpPressed();

        void onMessageLengthChanged(int length);

        void onSubmitMessage(String message);
    }

    void setupUserDetails(User self, User toUser);

}
