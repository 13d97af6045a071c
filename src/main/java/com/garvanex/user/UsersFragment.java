/*
 * Builds a UsersPresenter over the inflated member list with the login and user services and a
 * community navigator, and runs it while the fragment is started. The community to show is read
 * from the host activity's intent on every start, so the fragment holds no arguments of its own
 * and createInstance needs none.
 */
package com.garvanex.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.common.widget.SearchableFragment;
import com.garvanex.navigation.AndroidCommunityNavigator;
import com.garvanex.user.presenter.UsersPresenter;
import com.garvanex.user.view.UsersDisplayer;

/**
 * The members page of a community screen; the community comes from the screen's "communityId" and
 * "communityName" extras. A "SEARCH" broadcast narrows the list by name.
 */
public class UsersFragment extends SearchableFragment {

    private UsersPresenter presenter;

    public static UsersFragment createInstance() {
        return new UsersFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.communities_users_fragment, container, false);
        presenter = new UsersPresenter((UsersDisplayer) view.findViewById(R.id.communities_users_view),
                Dependencies.INSTANCE.getLoginService(), Dependencies.INSTANCE.getUserService(),
                new AndroidCommunityNavigator((AppCompatActivity) getActivity()));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the extras are read here rather than in onCreateView, they come from the
        // activity's current intent each time the fragment becomes visible; a missing extra
        // arrives as null.
        Intent intent = getActivity().getIntent();
        // The activity itself is passed too, cast to AppCompatActivity, so the host must be one.
        presenter.startPresenting(intent.getStringExtra("communityId"), intent.getStringExtra("communityName"),
                (AppCompatActivity) getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stopPresenting();
    }

    @Override
    protected void onSearch(String query) {
        presenter.filterUsers(query);
    }
}
