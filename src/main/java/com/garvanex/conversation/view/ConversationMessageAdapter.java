/*
 * Backs the chat RecyclerView with a Chat and the viewing user's id, and picks one of two item
 * layouts by whether a message's sender is that user. update replaces the whole list and redraws
 * it. add appends one message and notifies only that insertion.
 */
package com.garvanex.conversation.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garvanex.R;
import com.garvanex.conversation.data_model.Chat;
import com.garvanex.conversation.data_model.Message;

/**
 * The messages of one chat: the user's own on one side, the other member's on the other.
 */
public class ConversationMessageAdapter extends RecyclerView.Adapter<ConversationMessageViewHolder> {

    private static final int VIEW_TYPE_OWN = 0;
    private static final int VIEW_TYPE_OTHER = 1;

    private final LayoutInflater inflater;
    private Chat chat = new Chat();
    private String userId;

    public ConversationMessageAdapter(LayoutInflater layoutInflater) {
        this.inflater = layoutInflater;
    }

    public void update(Chat chat, String userId) {
        // Keeps the passed Chat object itself, so later add calls grow that same object.
        this.chat = chat;
        this.userId = userId;
        notifyDataSetChanged();
    }

    /**
     * A message already shown is not added again.
     */
    public void add(Message message, String userId) {
        this.userId = userId;
        // The size is taken before adding, which makes it both the test for a real insertion and
        // the new item's position. With 3 messages shown, a new one lands at index 3, while a
        // duplicate leaves the size at 3 and notifies nothing.
        int size = chat.size();
        chat.addMessage(message);
        if (chat.size() > size) {
            notifyItemInserted(size);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A message whose sender equals userId uses the own layout and every other message uses
        // the other layout; getSender must be non-null here.
        return chat.get(position).getSender().equals(userId) ? VIEW_TYPE_OWN : VIEW_TYPE_OTHER;
    }

    @NonNull
    @Override
    public ConversationMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_TYPE_OWN ? R.layout.chat_message_own_item : R.layout.chat_message_other_item;
        return new ConversationMessageViewHolder((ConversationMessageView) inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ConversationMessageViewHolder holder, int position) {
        holder.bind(chat.get(position));
    }

    @Override
    public int getItemCount() {
        return chat.size();
    }
}
