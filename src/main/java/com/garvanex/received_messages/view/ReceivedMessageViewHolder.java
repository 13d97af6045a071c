/*
 * Holds one ReceivedMessageView per RecyclerView row. On each bind it redraws the view and
 * installs fresh listeners, so a row tap and a block-button tap both report the Message bound at
 * that moment, even after the row has been recycled.
 */
package com.garvanex.received_messages.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvanex.common.data_model.Message;

public class ReceivedMessageViewHolder extends RecyclerView.ViewHolder {
    private final ReceivedMessageView messageView;

    public ReceivedMessageViewHolder(ReceivedMessageView messageView) {
        super(messageView);
        this.messageView = messageView;
    }

    public void bind(Message message, UserSelectionListener clickListener) {
        messageView.display(message);
        messageView.setOnClickListener(view -> clickListener.onUserSelected(message));
        messageView.blockImageButton.setOnClickListener((View v) -> clickListener.onBlockClicked(message));

    }

    public interface UserSelectionListener {
        void onUserSelected(Message message);
        void onBlockClicked(Message message);
    }
}
