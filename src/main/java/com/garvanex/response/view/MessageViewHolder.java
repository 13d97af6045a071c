/*
 * Keeps a typed reference to the row's MessageView, so binding a user and a message needs no
 * lookup or cast; bind simply forwards to display.
 */
package com.garvanex.response.view;

import android.support.v7.widget.RecyclerView;

import com.garvanex.response.data_model.Message;
import com.garvanex.user.data_model.User;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    private final MessageView messageView;

    public MessageViewHolder(MessageView messageView) {
        super(messageView);
        this.messageView = messageView;
    }

    public void bind(User user, Message message) {
        messageView.display(user, message);
    }
}
