/*
 * Vertical list screen that shows sent messages in a RecyclerView with two adapters. The main
 * adapter collects everything delivered by display and displaySingle; the second is refilled from
 * the main adapter's collection whenever a filter is applied. An empty query puts the main adapter
 * back on the list, and any other query filters the second adapter and swaps it in. The tap
 * listener is attached to both adapters so either can forward taps.
 */
package com.garvanex.sent_messages.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvanex.R;
import com.garvanex.common.data_model.Message;
import com.garvanex.common.data_model.Messages;

public class SentMessagesView extends LinearLayout implements SentMessagesDisplayer {
    private RecyclerView conversations;
    private final SentMessagesAdapter sentMessagesAdapter;
    private SentMessagesAdapter filteredAdapter;
    private UserInteractionListener usersInteractionListener;
    public SentMessagesView(Context context, AttributeSet attrs) {
        super(context,attrs);

        setOrientation(VERTICAL);

        sentMessagesAdapter = new SentMessagesAdapter(LayoutInflater.from(context));
        // Created up front so attach can wire it before any filtering happens.
        filteredAdapter = new SentMessagesAdapter(LayoutInflater.from(context));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View.inflate(getContext(), R.layout.merge_main_list_view, this);

        conversations = (RecyclerView) findViewById(R.id.conversationsRecyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        conversations.setLayoutManager(layoutManager);
        // The list starts on the main adapter; filter swaps adapters from here on.
        conversations.setAdapter(sentMessagesAdapter);
    }

    @Override
    public void display(Messages messages) {
        sentMessagesAdapter.update(messages);
    }

    @Override
    public void displaySingle(Message message) {
        // New messages go only to the main adapter, so while a filter is showing they appear only
        // after the filter is run again or cleared.
        sentMessagesAdapter.updateSingle(message);
    }

    @Override
    public void attach(UserInteractionListener usersInteractionListener) {
        this.usersInteractionListener = usersInteractionListener;
        this.sentMessagesAdapter.attach(usersInteractionListener);
        this.filteredAdapter.attach(this.usersInteractionListener);

    }

    @Override
    public void detach(UserInteractionListener listener) {
        // The listener argument is ignored; whatever is attached is cleared from both adapters.
        usersInteractionListener = null;
        this.sentMessagesAdapter.detach();
        this.filteredAdapter.detach();
    }

    @Override
    public void filter(String filter) {
        // An empty query restores the full list without touching the filtered adapter.
        if (filter.equals("")) {
            conversations.setAdapter(sentMessagesAdapter);
        } else {
            // Refilled from the main adapter on every query, so changing a query from "ab" to "a"
            // starts again from the full collection.
            filteredAdapter.update(sentMessagesAdapter.getMessages());
            filteredAdapter.filter(filter);
            conversations.setAdapter(filteredAdapter);
        }
    }
}
