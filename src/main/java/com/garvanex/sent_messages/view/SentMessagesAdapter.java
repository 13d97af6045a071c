/*
 * RecyclerView adapter over a Messages collection that is re-sorted by time after each update.
 * update replaces the collection, updateSingle adds one message, and filter removes non-matching
 * messages; each ends with notifyDataSetChanged. Row taps pass from the holder through
 * clickListener to the attached UserInteractionListener.
 */
package com.garvanex.sent_messages.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garvanex.R;
import com.garvanex.common.data_model.Message;
import com.garvanex.common.data_model.Messages;

import java.util.ArrayList;
import java.util.Iterator;

public class SentMessagesAdapter extends RecyclerView.Adapter<SentMessageViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 before any data arrives.
     */
    private Messages messages = new Messages(new ArrayList<>());
    private final LayoutInflater inflater;
    private SentMessagesDisplayer.UserInteractionListener usersInteractionListener;
    /**
     * Holders keep this one listener, while attach and detach change only the target it forwards
     * to.
     */
    private final SentMessageViewHolder.UserSelectionListener clickListener = new SentMessageViewHolder.UserSelectionListener() {
        @Override
        public void onUserSelected(Message message) {
            usersInteractionListener.onUserSelected(message);
        }
    };

    SentMessagesAdapter(LayoutInflater layoutInflater) {
        this.inflater = layoutInflater;
    }

    public void update(Messages messages) {
        this.messages = messages;
        this.messages = messages.sortedByTime();
        notifyDataSetChanged();
    }

    public void updateSingle(Message message) {
        this.messages.add(message);
        // Re-sorting after each add keeps rows in time order however messages arrive.
        this.messages = messages.sortedByTime();
        notifyDataSetChanged();
    }

    public void filter(String filter) {
        final Iterator<Message> iterator = messages.getMessages().iterator();
        while(iterator.hasNext()) {
            // Case-insensitive substring match on the text only: query "HEL" keeps "hello there"
            // and drops "bye"; removal goes through the iterator of the list from getMessages.
            if(!iterator.next().getText().toLowerCase().contains(filter.toLowerCase())) iterator.remove();
        }
        notifyDataSetChanged();
    }

    public Messages getMessages() {
        return messages;
    }

    @Override
    @NonNull
    public SentMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SentMessageViewHolder((SentMessageView) inflater.inflate(R.layout.sent_message_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SentMessageViewHolder viewHolder, int position) {
        viewHolder.bind(messages.getMessageAt(position), clickListener);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids derive from the message's hashCode.
        return messages.getMessageAt(position).hashCode();
    }

    public void attach(SentMessagesDisplayer.UserInteractionListener usersInteractionListener) {
        this.usersInteractionListener = usersInteractionListener;
    }

    /**
     * Clears the target; attach must be called again before taps are forwarded.
     */
    public void detach() {
        this.usersInteractionListener = null;
    }
}
