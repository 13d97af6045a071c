/*
 * Contract for a view that shows posts: it takes a whole list or single posts, shows a loading
 * state, is bound to an ActionListener, and controls its video player and text filter.
 */
package com.garvanex.common.interfaces;

import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.common.data_model.CommunityPostsList;

/**
 * View side of a post list.
 */
public interface ListDisplay {
    void display(CommunityPostsList data);

    void addToDisplay(CommunityPost entry);

    void addToDisplayMore(CommunityPost entry);

    void setLoading();

    void setLoaded();

    void attach(ActionListener actionListener);

    void detach(ActionListener actionListener);

    void releasePlayer();

    void pausePlayer();

    void filter(String filter);
}
