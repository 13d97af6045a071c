/*
 * Shows community posts in a recycler list inside a pull-to-refresh container and passes user
 * actions to the ActionListener given to attach. The DataAdapter is built in the constructor, but
 * the list, spinner and empty view exist only after onFinishInflate. Attach and every method that
 * touches the spinner therefore need inflation done first. Post clicks, author clicks,
 * pull-to-refresh and load-more requests travel from the adapter or SwipeRefreshLayout to the
 * listener. Posts and loading state come back through the ListDisplay methods.
 */
package com.garvanex.community_posts.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.garvanex.R;
import com.garvanex.common.adapter.DataAdapter;
import com.garvanex.common.adapter.ItemAnimator;
import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.common.data_model.CommunityPostsList;
import com.garvanex.common.interfaces.ActionListener;
import com.garvanex.common.interfaces.ListDisplay;
import com.garvanex.common.interfaces.OnItemClickListener;
import com.garvanex.common.widget.CustomizedRecyclerView;

import im.ene.toro.PlayerSelector;

public class CommunityPostView extends LinearLayout implements ListDisplay {

    Context context;
    private final DataAdapter dataAdapter;
    private ActionListener actionListener;
    private SwipeRefreshLayout swipeContainer;

    public CommunityPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.context = context;

        // These callbacks call actionListener, which is null before attach and after detach, so
        // they rely on clicks arriving only while a listener is attached.
        dataAdapter = new DataAdapter(new OnItemClickListener() {
            @Override
            public void onResponseClick(CommunityPost listEntry, View view) {
                actionListener.getResponses(listEntry, view);
            }

            @Override
            public void onGetUserClick(CommunityPost listEntry) {
                CommunityPostView.this.getUser(listEntry.uid);
            }
        }, context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        inflate(getContext(), R.layout.merge_list_view, this);

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // The spinner starts on so that a first load shows progress; setLoaded or display turns it
        // off.
        swipeContainer.setRefreshing(true);

        CustomizedRecyclerView listView = (CustomizedRecyclerView) findViewById(R.id.postRecyclerView);
        listView.setLayoutManager(getLayoutManager());
        listView.setEmptyView(findViewById(R.id.empty_view));
        // Posts are appended one at a time, so the list's size changes with its content and is not
        // declared fixed.
        listView.setHasFixedSize(false);
        listView.setAdapter(dataAdapter);

        // Setting the custom item animator.
        listView.setItemAnimator(new ItemAnimator());
        // Default policy for selecting which items play.
        listView.setPlayerSelector(PlayerSelector.DEFAULT);

        dataAdapter.setPostRecyclerView(listView);
    }

    RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    private void getUser(final String uid) {
        actionListener.onGetUserClicked(uid);
    }

    @Override
    public void display(CommunityPostsList data) {
        dataAdapter.update(data);

        // display replaces the content through update, while addToDisplay appends a single post.
        // Only display stops the spinner by itself.
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void addToDisplay(CommunityPost entry) {
        dataAdapter.addMore(entry);
    }

    @Override
    public void addToDisplayMore(CommunityPost entry) {

    }

    @Override
    public void setLoading() {
        swipeContainer.setRefreshing(true);
    }

    @Override
    public void setLoaded() {
        // Resets both the adapter's loading state and the spinner, so one call ends either a first
        // load or a load-more.
        dataAdapter.setLoaded();

        swipeContainer.setRefreshing(false);
    }

    @Override
    public void attach(ActionListener actionListener) {
        this.actionListener = actionListener;

        // The load-more listener comes from the attached ActionListener, so paging requests reach
        // whoever attached.
        dataAdapter.setOnLoadMoreListener(this.actionListener.onLoadMoreListener());

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reads the field at refresh time, so it calls whichever listener is attached at
                // that moment.
                CommunityPostView.this.actionListener.refreshData();
            }
        });
    }

    @Override
    public void detach(ActionListener actionListener) {
        // Ignores its argument and clears the stored listener whatever is passed. The adapter's
        // load-more listener and the refresh listener stay registered.
        this.actionListener = null;
    }

    @Override
    public void releasePlayer() {
        dataAdapter.releasePlayer();
    }

    @Override
    public void pausePlayer() {
        dataAdapter.pausePlayer();
    }

    @Override
    public void filter(String filter) {

    }
}
