package com.garvanex.received_messages.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvanex.common.data_model.Message;

public class ReceivedMessageViewHolder extends RecyclerView.ViewHolder {
    private final ReceivedMessageView userView;

    public ReceivedMessageViewHolder(ReceivedMessageView userView) {
        super(userView);
        this.userView = userView;
    }

    /**
     * Listeners are reset on every bind, so a recycled holder reports the message it shows now
     * rather than an earlier one.
     */
    public void bind(Message message, UserSelectionListener clickListener) {
        userView.display(message);
        userView.setOnClickListener(view -> clickListener.onUserSelected(message));
        userView.blockImageButton.setOnClickListener((View v) -> clickListener.onBlockClicked(message));

    }

    public interface UserSelectionListener {
        void onUserSelected(Message message);
        void onBlockClicked(Message message);
    }
}
