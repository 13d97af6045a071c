/*
 * Contract between the presenter and the list view. It covers whole or single-message display,
 * text filtering, and attaching or detaching the listener that receives message taps.
 */
package com.garvanex.sent_messages.view;

import com.garvanex.common.data_model.Message;
import com.garvanex.common.data_model.Messages;

public interface SentMessagesDisplayer {
    void display(Messages messages);
    interface UserInteractionListener {
        void onUserSelected(Message message);
    }
    void attach(UserInteractionListener usersInteractionListener);
    void detach(UserInteractionListener usersInteractionListener);
    void filter(String filter);
    void displaySingle(Message message);
}
