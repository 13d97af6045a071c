/*
 * Vertical LinearLayout that shows received messages through two adapters: the main one holds
 * every displayed message, and a second one holds the filtered list shown while a search query is
 * active. The constructor builds both adapters, onFinishInflate inflates the list layout and
 * attaches the main adapter to the RecyclerView, and filter switches which adapter the
 * RecyclerView shows. The interaction listener goes to both adapters, so taps work in either mode.
 */
package com.garvanex.received_messages.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.garvanex.R;
import com.garvanex.common.data_model.Message;
import com.garvanex.common.data_model.Messages;

public class ReceivedMessagesView extends LinearLayout implements ReceivedMessagesDisplayer {

    private RecyclerView conversations;
    private final ReceivedMessagesAdapter receivedMessagesAdapter;
    private ReceivedMessagesAdapter filteredAdapter;

    private UserInteractionListener usersInteractionListener;

    public ReceivedMessagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        receivedMessagesAdapter = new ReceivedMessagesAdapter(LayoutInflater.from(context));

        filteredAdapter = new ReceivedMessagesAdapter(LayoutInflater.from(context));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // This must run before findViewById, because the RecyclerView comes from this merged
        // layout.
        inflate(getContext(), R.layout.merge_main_list_view, this);

        //conversations
        conversations = findViewById(R.id.conversationsRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        conversations.setLayoutManager(mLayoutManager);
        conversations.setAdapter(receivedMessagesAdapter);

    }

    @Override
    public void display(Messages messages) {
        receivedMessagesAdapter.update(messages);
    }

    @Override
    public void displaySingle(Message message) {
        // Only the main adapter receives the new message, so while a filtered list is shown it
        // does not appear until filter runs again.
        receivedMessagesAdapter.updateSingle(message);

    }

    @Override
    public void attach(UserInteractionListener usersInteractionListener) {
        this.usersInteractionListener = usersInteractionListener;
        receivedMessagesAdapter.attach(this.usersInteractionListener);
        filteredAdapter.attach(this.usersInteractionListener);
    }

    @Override
    public void detach(UserInteractionListener usersInteractionListener) {
        // The argument is ignored; the listener is cleared from both adapters whichever one is
        // passed.
        this.usersInteractionListener = null;
        receivedMessagesAdapter.detach();
        filteredAdapter.detach();
    }

    @Override
    public void filter(String query) {
        // An empty query restores the main adapter. Any other query rebuilds the filtered adapter
        // from the main adapter's current messages and then filters it, so the query "lunch"
        // leaves only texts containing "lunch" in any case. A null query throws here.
        if (query.equals("")) {
            conversations.setAdapter(receivedMessagesAdapter);
        } else {
            filteredAdapter.update(receivedMessagesAdapter.getMessages());
            filteredAdapter.filter(query);
            conversations.setAdapter(filteredAdapter);
        }

    }
}
