/*
 * Binds a SentMessageView to one Message and forwards taps on that row to a UserSelectionListener.
 */
package com.garvanex.sent_messages.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvanex.common.data_model.Message;

public class SentMessageViewHolder extends RecyclerView.ViewHolder {

  private final SentMessageView messageView;

  public SentMessageViewHolder(SentMessageView itemView) {
    super(itemView);
    this.messageView = itemView;
  }

  public void bind(final Message message,
      final UserSelectionListener userSelectionListener) {

    messageView.display(message);
    // The click listener is replaced on every bind, so a recycled row always reports the message
    // it currently shows.
    messageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        userSelectionListener.onUserSelected(message);
      }
    });
  }

  /**
   * Callback for row taps, implemented by SentMessagesAdapter.
   */
  public interface UserSelectionListener {

    void onUserSelected(Message message);
  }
}
