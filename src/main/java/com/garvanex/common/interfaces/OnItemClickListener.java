package com.garvanex.common.interfaces;

import android.view.View;

import com.garvanex.common.data_model.CommunityPost;

/**
 * Taps on a post item: its responses button, or its author.
 */
public interface OnItemClickListener {
    void onResponseClick(CommunityPost post, View view);

    void onGetUserClick(CommunityPost post);
}
