/*
 * Contract for the member list view: the presenter attaches it with its listeners, then adds or
 * removes users one at a time as lookups arrive, and filters it, titles it and manages its menu.
 */
package com.garvanex.user.view;

import android.support.v7.app.AppCompatActivity;

import com.garvanex.main.view.MainDisplayer;
import com.garvanex.navigation.AndroidCommunityNavigator;
import com.garvanex.user.data_model.User;
import com.garvanex.user.data_model.Users;

public interface UsersDisplayer {

    void display(Users users);

    void displaySingle(User user);

    void remove(User user);

    void filter(String text);

    void inflateMenu();

    void detach(UserInteractionListener userInteractionListener);

    /**
     * Receives both listeners, the navigator, the activity and the community id in one call; the
     * presenter calls it before any user is displayed.
     */
    void attach(UserInteractionListener userInteractionListener, MainDisplayer.SearchActionListener searchActionListener, AndroidCommunityNavigator communityNavigator, AppCompatActivity activity, String communityId);

    void setTitle(String title);

    void clearMenu();

    /**
     * Implemented by the presenter; each callback carries the user the action was taken on.
     */
    interface UserInteractionListener {
        void onUserSelected(User user);

        void onGoAnonymousClick(User userModel);

        void onBlockSelected(User userModel);
    }
}
