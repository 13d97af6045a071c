/*
 * Holds one UserView in the list and wires its taps to a UserSelectionListener.
 */
package com.garvanex.user.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvanex.user.data_model.User;

public class UserViewHolder extends RecyclerView.ViewHolder {

    private final UserView userView;

    public UserViewHolder(UserView userView) {
        super(userView);
        this.userView = userView;
    }

    /**
     * Listeners are reset on every bind and capture the user just bound, so a recycled holder
     * reports the new user. A long press acts like the more button and returns true, so the press
     * is consumed and no click follows.
     */
    public void bind(User user, UserSelectionListener userSelectionListener) {
        userView.display(user);
        userView.setOnClickListener(v -> userSelectionListener.onUserSelected(user));
        userView.moreImageButton.setOnClickListener(v -> userSelectionListener.onMoreClick(user));
        userView.setOnLongClickListener(v -> {
            userSelectionListener.onMoreClick(user);
            return true;
        });
    }

    public interface UserSelectionListener {
        void onUserSelected(User user);
        void onMoreClick(User user);
    }
}
