/*
 * Creates a SentMessagesPresenter from the inflated list view, the shared sent-message, community
 * and user services, and a community navigator tied to the host activity. The presenter runs
 * between onStart and onStop, and queries arriving through SearchableFragment's onSearch go to its
 * filter.
 */
package com.garvanex.sent_messages;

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
import com.garvanex.sent_messages.presenter.SentMessagesPresenter;
import com.garvanex.sent_messages.view.SentMessagesView;

/**
 * The main screen's list of messages the user sent; a "SEARCH" broadcast filters it while shown.
 */
public class SentMessagesFragment extends SearchableFragment {

    private SentMessagesPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sent_messages, container, false);
        // The cast assumes the host is an AppCompatActivity. Each time the view is recreated, a
        // fresh presenter is built over the new view.
        presenter = new SentMessagesPresenter((SentMessagesView) view.findViewById(R.id.sentMessagesView),
                Dependencies.INSTANCE.getSentMessageService(), Dependencies.INSTANCE.getCommunityService(),
                Dependencies.INSTANCE.getUserService(), new AndroidCommunityNavigator((AppCompatActivity) getActivity()));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.startPresenting();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping on every onStop matches the start in onStart, so the pair repeats each time the
        // fragment is hidden and shown again.
        presenter.stopPresenting();
    }

    @Override
    protected void onSearch(String query) {
        presenter.filterMessages(query);
    }
}
