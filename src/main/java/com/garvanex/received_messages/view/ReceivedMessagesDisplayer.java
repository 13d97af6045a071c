/*
 * Contract between a presenter and a received-messages list view: push a full list or a single
 * message, filter by text, and register the listener that receives row taps and block requests.
 */
package com.garvanex.received_messages.view;

import com.garvanex.common.data_model.Message;
import com.garvanex.common.data_model.Messages;

public interface ReceivedMessagesDisplayer {

    void display(Messages messages);

    void displaySingle(Message message);

    void attach(UserInteractionListener usersInteractionListener);

    void detach(UserInteractionListener usersInteractionListener);

    void filter(String query);

    interface UserInteractionListener {
        void onUserSelected(Message message);

        void onBlockSelected(Message message);
    }
}
