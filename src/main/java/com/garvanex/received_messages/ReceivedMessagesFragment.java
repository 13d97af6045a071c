/*
 * Builds a ReceivedMessagesPresenter from the inflated list view, the shared received-message,
 * community and user services, and a community navigator for the host activity. Presenting follows
 * the fragment's visible lifetime, and search queries from SearchableFragment are passed to the
 * presenter's filter.
 */
package com.garvanex.received_messages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.common.widget.SearchableFragment;
import com.garvanex.navigation.AndroidCommunityNavigator;
import com.garvanex.received_messages.presenter.ReceivedMessagesPresenter;
import com.garvanex.received_messages.view.ReceivedMessagesView;

/**
 * The main screen's list of messages the user received; a "SEARCH" broadcast filters it while shown.
 */
public class ReceivedMessagesFragment extends SearchableFragment {

    private ReceivedMessagesPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_received_messages, container, false);
        // The host activity is cast to AppCompatActivity for the navigator, so the fragment must
        // sit in one. A new presenter replaces the old one each time the view is recreated.
        presenter = new ReceivedMessagesPresenter((ReceivedMessagesView) view.findViewById(R.id.receivedMessagesView),
                Dependencies.INSTANCE.getReceivedMessageService(), Dependencies.INSTANCE.getCommunityService(),
                Dependencies.INSTANCE.getUserService(), new AndroidCommunityNavigator((AppCompatActivity) getActivity()));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopPresenting in onStop, so each start has a matching stop.
        presenter.startPresenting();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stopPresenting();
    }

    @Override
    protected void onSearch(String query) {
        presenter.filterMessages(query);
    }
}
