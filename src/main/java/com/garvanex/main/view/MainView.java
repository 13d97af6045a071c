/*
 * Main-screen view that owns the toolbar menu, a search view tied to the toolbar's search item,
 * and a bottom navigation bar. attach turns menu taps, navigation picks and search text into
 * listener calls, and detach clears all three listeners.
 */
package com.garvanex.main.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garvanex.R;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public class MainView extends LinearLayout implements MainDisplayer {

    private Toolbar toolbar;
    private MaterialSearchView searchView;
    private BottomNavigationViewEx bottomNavigation;

    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        toolbar = findViewById(R.id.main_toolbar);
        searchView = findViewById(R.id.main_search_view);
        bottomNavigation = findViewById(R.id.main_bottom_navigation);
        // The menu is inflated before the search view looks up its item in it.
        toolbar.inflateMenu(R.menu.main_toolbar);
        searchView.setMenuItem(toolbar.getMenu().findItem(R.id.main_search));
        bottomNavigation.enableShiftingMode(false);
    }

    @Override
    public void attach(MainActionListener actionListener, SearchActionListener searchActionListener) {
        toolbar.setOnMenuItemClickListener(item -> {
            // Only profile, invite and logout are handled here; each returns true to mark the tap
            // as consumed.
            switch (item.getItemId()) {
                case R.id.main_profile:
                    actionListener.onProfileSelected();
                    return true;
                case R.id.main_invite:
                    actionListener.onInviteSelected();
                    return true;
                case R.id.main_logout:
                    actionListener.onLogoutSelected();
                    return true;
            }
            // Other items return false, meaning they are not handled here.
            return false;
        });
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.main_nav_communities:
                    actionListener.onCommunitiesSelected();
                    break;
                case R.id.main_nav_conversations:
                    actionListener.onConversationsSelected();
                    break;
                case R.id.main_nav_sent:
                    actionListener.onSentMessagesSelected();
                    break;
                case R.id.main_nav_received:
                    actionListener.onReceivedMessagesSelected();
                    break;
            }
            // Returning true for every item, even an unknown id, makes the bar show the picked
            // item as selected.
            return true;
        });
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing; returning false leaves the submit to the search view's
                // default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke forwards the whole current text, so the lists filter as the user
                // types.
                searchActionListener.showFilteredUsers(newText);
                return false;
            }
        });
    }

    @Override
    public void detach(MainActionListener actionListener) {
        // All three listeners are cleared, whatever listener is passed in.
        toolbar.setOnMenuItemClickListener(null);
        bottomNavigation.setOnNavigationItemSelectedListener(null);
        searchView.setOnQueryTextListener(null);
    }
}
