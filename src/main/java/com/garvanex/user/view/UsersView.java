/*
 * Keeps every member it is given in users and the ones matching the search in shown, and the
 * adapter reads only shown. A full replace, a single upsert by uid, a removal and a new query all
 * end in refresh, which rebuilds shown and redraws every row. The title and menu calls reach the
 * toolbar of the activity passed to attach, so attach must come before them and before any row
 * tap.
 */
package com.garvanex.user.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvanex.R;
import com.garvanex.main.view.MainDisplayer;
import com.garvanex.navigation.AndroidCommunityNavigator;
import com.garvanex.user.data_model.User;
import com.garvanex.user.data_model.Users;

import java.util.ArrayList;
import java.util.List;

/**
 * A community's members, one row per uid, narrowed to the names holding the current search text.
 * Title and menu go to the hosting screen's toolbar.
 */
public class UsersView extends FrameLayout implements UsersDisplayer {

    /**
     * Every member received, unfiltered and in arrival order; filtered rows keep this order.
     */
    private final List<User> users = new ArrayList<>();
    /**
     * The members of users whose names match query; adapter positions index into this list.
     */
    private final List<User> shown = new ArrayList<>();
    private final UsersAdapter adapter = new UsersAdapter();
    /**
     * Held in lowercase. The empty default matches every name, so all members show until a search
     * is entered.
     */
    private String query = "";
    private UserInteractionListener listener;
    private AppCompatActivity activity;

    public UsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView list = findViewById(R.id.communities_users_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    @Override
    public void display(Users users) {
        this.users.clear();
        this.users.addAll(users.getUsers());
        refresh();
    }

    /**
     * Replaces the row of the same user, or adds one.
     */
    @Override
    public void displaySingle(User user) {
        int index = indexOf(user);
        if (index < 0) {
            users.add(user);
        } else {
            users.set(index, user);
        }
        refresh();
    }

    @Override
    public void remove(User user) {
        int index = indexOf(user);
        if (index >= 0) {
            users.remove(index);
            refresh();
        }
    }

    @Override
    public void filter(String text) {
        // Example: "ANNA" becomes "anna", which matches "Anna Berg" but not "Anton Kray"; null
        // clears the search.
        query = text == null ? "" : text.toLowerCase();
        refresh();
    }

    @Override
    public void inflateMenu() {
        Toolbar toolbar = hostToolbar();
        // Inflating only into a menu with no visible items keeps repeated calls from adding the
        // same items twice.
        if (toolbar != null && !toolbar.getMenu().hasVisibleItems()) {
            toolbar.inflateMenu(R.menu.activity_community_details);
        }
    }

    @Override
    public void clearMenu() {
        Toolbar toolbar = hostToolbar();
        if (toolbar != null) {
            toolbar.getMenu().clear();
        }
    }

    @Override
    public void setTitle(String title) {
        Toolbar toolbar = hostToolbar();
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void attach(UserInteractionListener userInteractionListener, MainDisplayer.SearchActionListener searchActionListener,
                       AndroidCommunityNavigator communityNavigator, AppCompatActivity activity, String communityId) {
        this.listener = userInteractionListener;
        this.activity = activity;
    }

    @Override
    public void detach(UserInteractionListener userInteractionListener) {
        this.listener = null;
    }

    private Toolbar hostToolbar() {
        // Looks in the activity kept by attach, because the toolbar belongs to the hosting screen
        // and not to this view.
        return activity.findViewById(R.id.toolbar);
    }

    private int indexOf(User user) {
        for (int i = 0; i < users.size(); i++) {
            // Rows are matched by uid, so a changed name or picture updates the existing row
            // instead of adding a second one.
            if (users.get(i).getUid().equals(user.getUid())) {
                return i;
            }
        }
        return -1;
    }

    private void refresh() {
        shown.clear();
        for (User user : users) {
            // Both sides are lowercased, so the match ignores case.
            if (user.getName().toLowerCase().contains(query)) {
                shown.add(user);
            }
        }
        // The whole list is redrawn because shown may have gained or lost rows anywhere.
        adapter.notifyDataSetChanged();
    }

    private final UserViewHolder.UserSelectionListener selectionListener = new UserViewHolder.UserSelectionListener() {
        @Override
        public void onUserSelected(User user) {
            listener.onUserSelected(user);
        }

        @Override
        public void onMoreClick(User user) {
            // A fresh sheet is made on each tap, given the current listener and this row's user,
            // and added under the tag "more".
            MoreBottomSheetDialogFragment sheet = new MoreBottomSheetDialogFragment();
            sheet.setBehavior(listener, user);
            sheet.show(activity.getSupportFragmentManager(), "more");
        }
    };

    private class UsersAdapter extends RecyclerView.Adapter<UserViewHolder> {

        @NonNull
        @Override
        public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new UserViewHolder((UserView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.communities_user_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
            holder.bind(shown.get(position), selectionListener);
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
