/*
 * Contract a post list view uses to pass taps, refresh and paging requests to whatever drives it,
 * and to read the current user from it.
 */
package com.garvanex.common.interfaces;

import android.view.View;

import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.user.data_model.User;

/**
 * What a post list asks of its presenter.
 */
public interface ActionListener {
    void getResponses(CommunityPost post, View view);

    void refreshData();

    void onUpPressed();

    void onGetUserClicked(String uid);

    OnLoadMoreListener onLoadMoreListener();

    User getUser();
}
