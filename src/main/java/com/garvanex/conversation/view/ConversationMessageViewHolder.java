/*
 * RecyclerView holder that keeps the one message view it was built with. On each bind it hands
 * that view the message to render, so a recycled holder redraws the same view with new data.
 */
package com.garvanex.conversation.view;

import android.support.v7.widget.RecyclerView;

import com.garvanex.conversation.data_model.Message;

class ConversationMessageViewHolder extends RecyclerView.ViewHolder {
    private final ConversationMessageView conversationMessageView;

    public ConversationMessageViewHolder(ConversationMessageView conversationMessageView) {
        super(conversationMessageView);
        this.conversationMessageView = conversationMessageView;
    }

    /**
     * Called for every position the list shows; the view itself decides how the message looks.
     */
    public void bind(Message message) {
        conversationMessageView.display(message);
    }
}
