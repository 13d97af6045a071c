/*
 * Lists the signed-in member's contacts in a RecyclerView and keeps the list current only between
 * onStart and onStop. onStart reads the current uid from FirebaseAuth and subscribes to the
 * contact list from the conversation list service, and onStop ends that subscription. Each
 * emission replaces the adapter's whole list and toggles the empty-list message. A tap on a row
 * starts ConversationActivity with this member as sender and the contact as destination.
 */
package com.garvanex.conversation_list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.garvanex.Constants;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.Utils;
import com.garvanex.conversation.ConversationActivity;
import com.garvanex.conversation_list.data_model.Contact;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * The main screen's Chats list: each contact of the signed-in member with the last message and
 * the unread count, or the request while it is pending. Tapping a contact opens the chat.
 */
public class ConversationListFragment extends Fragment {

    private final ContactAdapter adapter = new ContactAdapter();
    private TextView emptyTextView;
    private Subscription subscription;
    /**
     * Set in onStart and read in openChat, so a chat opened from a row carries the uid read at the
     * latest start.
     */
    private String uid;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_list_fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.chatListRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        emptyTextView = view.findViewById(R.id.chatListEmptyTextView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read again on every start rather than once, so the uid reflects whoever is signed in at
        // that moment.
        uid = FirebaseAuth.getInstance().getUid();
        // Relies on onCreateView having already set up the adapter and emptyTextView, which holds
        // because it runs before onStart.
        subscription = Dependencies.INSTANCE.getConversationListService().getContacts(uid).subscribe(contacts -> {
            adapter.update(contacts);
            emptyTextView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the subscribe in onStart, so a stopped fragment's list receives no further
        // updates.
        subscription.unsubscribe();
    }

    private void openChat(Contact contact) {
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        // The extras use the keys "sender" and "destination", and the contact's friend id is the
        // destination.
        intent.putExtra("sender", uid);
        intent.putExtra("destination", contact.getFriendId());
        startActivity(intent);
    }

    private class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {

        private List<Contact> contacts = new ArrayList<>();

        void update(List<Contact> contacts) {
            // Keeps the emitted list and redraws everything, since each emission is a whole list
            // rather than a set of changes.
            this.contacts = contacts;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ContactViewHolder(getLayoutInflater().inflate(R.layout.chat_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
            holder.bind(contacts.get(position));
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }
    }

    private class ContactViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final TextView nameTextView;
        private final TextView messageTextView;
        private final TextView unreadTextView;

        ContactViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.chatListImageView);
            nameTextView = itemView.findViewById(R.id.chatListNameTextView);
            messageTextView = itemView.findViewById(R.id.chatListMessageTextView);
            unreadTextView = itemView.findViewById(R.id.chatListUnreadTextView);
        }

        void bind(Contact contact) {
            // Falls back to the friend id when getFriend() returns null.
            nameTextView.setText(contact.getFriend() == null ? contact.getFriendId() : contact.getFriend().getName());
            // When there is no friend, a null image URL is passed.
            Utils.loadImageElseWhite(contact.getFriend() == null ? null : contact.getFriend().getImage(), imageView, getContext());
            // A pending request, sent or received, replaces the last message. Any other status,
            // including accepted or null, shows the last message's text, or an empty string when
            // there is no last message.
            if (Constants.FIREBASE_CHAT_REQUEST_STATUS_SENT.equals(contact.getRequestStatus())) {
                messageTextView.setText(R.string.chat_list_request_sent);
            } else if (Constants.FIREBASE_CHAT_REQUEST_STATUS_RECEIVED.equals(contact.getRequestStatus())) {
                messageTextView.setText(R.string.chat_list_request_received);
            } else {
                messageTextView.setText(contact.getLastMessage() == null ? "" : contact.getLastMessage().getText());
            }
            // The badge is visible only for a positive count; for example, 2 shows "2" and 0 hides
            // it.
            unreadTextView.setText(String.valueOf(contact.getUnreadCount()));
            unreadTextView.setVisibility(contact.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            // The listener is set on every bind because rows are recycled, and it captures this
            // row's contact.
            itemView.setOnClickListener(view -> openChat(contact));
        }
    }
}
