/*
 * Base for list pages that react to "SEARCH" broadcasts. The receiver is registered in onResume
 * and removed in onPause, so only a resumed page runs onSearch.
 */
package com.garvanex.common.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;

/**
 * A list page that follows the "SEARCH" broadcast (extra "search") while it is shown.
 */
public abstract class SearchableFragment extends Fragment {

    private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String query = intent.getStringExtra("search");
            // Broadcasts without the "search" extra are ignored.
            if (query != null) onSearch(query);
        }
    };

    protected abstract void onSearch(String query);

    @Override
    public void onResume() {
        super.onResume();
        // This must stay paired with the unregister in onPause; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        getActivity().registerReceiver(searchReceiver, new IntentFilter("SEARCH"));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(searchReceiver);
    }
}
