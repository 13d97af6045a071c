/*
 * RecyclerView adapter over a Messages collection. update replaces the list and updateSingle adds
 * to it, both then re-sort by time, and filter removes non-matching messages in place. Every
 * change triggers a full notifyDataSetChanged. Row taps go through one fixed internal listener
 * that forwards to whichever UserInteractionListener was last attached, so attach must happen
 * before rows can be tapped.
 */
package com.garvanex.received_messages.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garvanex.R;
import com.garvanex.common.data_model.Message;
import com.garvanex.common.data_model.Messages;

import java.util.ArrayList;
import java.util.Iterator;

public class ReceivedMessagesAdapter extends RecyclerView.Adapter<ReceivedMessageViewHolder> {
    private final LayoutInflater inflater;

    /**
     * The list starts empty, so getItemCount is 0 until the first update.
     */
    private Messages messages = new Messages(new ArrayList<>());

    private ReceivedMessagesDisplayer.UserInteractionListener usersInteractionListener;

    /**
     * This one instance is shared by every row and reads usersInteractionListener at tap time, so
     * a later attach also takes effect on rows that are already bound.
     */
    private final ReceivedMessageViewHolder.UserSelectionListener clickListener = new ReceivedMessageViewHolder.UserSelectionListener() {
        @Override
        public void onUserSelected(Message message) {
            usersInteractionListener.onUserSelected(message);
        }

        @Override
        public void onBlockClicked(Message message) {
            usersInteractionListener.onBlockSelected(message);
        }
    };

    ReceivedMessagesAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void update(Messages messages) {
        this.messages = messages;
        this.messages = this.messages.sortedByTime();
        notifyDataSetChanged();
    }

    public void updateSingle(Message message) {
        // The message is appended and then the whole list is re-sorted, so its row position
        // follows its timestamp, not its arrival order.
        messages.add(message);
        this.messages = this.messages.sortedByTime();
        notifyDataSetChanged();
    }

    /**
     * Matching is a case-insensitive substring test on the message text: for the query "Hi", "oh
     * hi there" stays and "hello" is removed. An empty query keeps every message.
     */
    public void filter(String query) {
        Iterator<Message> messageIterator = messages.getMessages().iterator();

        while (messageIterator.hasNext()) {
            Message message = messageIterator.next();
            if (!message.getText().toLowerCase().contains(query.toLowerCase())) {
                // Removal goes through the iterator of getMessages(), so it edits that collection
                // directly rather than a separate result list.
                messageIterator.remove();
            }
        }

        notifyDataSetChanged();
    }

    public Messages getMessages() {
        return messages;
    }

    @NonNull
    @Override
    public ReceivedMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be a ReceivedMessageView, or this cast throws ClassCastException.
        return new ReceivedMessageViewHolder((ReceivedMessageView) inflater.inflate(R.layout.received_message_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReceivedMessageViewHolder holder, int position) {
        holder.bind(messages.getMessageAt(position), clickListener);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        return messages.getMessageAt(position).hashCode();
    }

    public void attach(ReceivedMessagesDisplayer.UserInteractionListener usersInteractionListener) {
        this.usersInteractionListener = usersInteractionListener;
    }

    public void detach() {
        usersInteractionListener = null;
    }
}
