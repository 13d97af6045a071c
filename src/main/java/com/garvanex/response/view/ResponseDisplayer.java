/*
 * Contract between a response screen and whatever drives it: show a Response with its Users,
 * append single messages, and title the toolbar. Up-navigation and message submits are reported
 * through an attached ResponseActionListener.
 */
package com.garvanex.response.view;

import android.view.View;

import com.garvanex.response.data_model.Message;
import com.garvanex.response.data_model.Response;
import com.garvanex.user.data_model.User;
import com.garvanex.user.data_model.Users;

public interface ResponseDisplayer {

    void display(Response response, Users users, User user);

    void addToDisplay(Message message, User user, User thisUser);

    void setupToolbar(String name);

    void attach(ResponseActionListener listener);

    void detach(ResponseActionListener listener);

    public interface ResponseActionListener {
        void onUpPressed(View view);

        void onSubmitMessage(String message);
    }

    public interface GlobalMessageListener {
        void onUserSelected();
    }

}
