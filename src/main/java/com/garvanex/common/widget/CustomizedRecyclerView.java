/*
 * A list container that shows an optional empty view whenever it has no adapter or its adapter
 * reports zero items. The observer follows the current adapter, and setAdapter moves it from the
 * old adapter to the new one.
 */
package com.garvanex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import im.ene.toro.widget.Container;

/**
 * The app's lists: a player Container that shows an empty view while its adapter has no items.
 */
public class CustomizedRecyclerView extends Container {

    private View emptyView;

    /**
     * Covers every change that alters the item count; moves and range updates keep the count.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public CustomizedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering first stops the old adapter from toggling the empty view.
        if (getAdapter() != null) getAdapter().unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        // Syncs at once, because a new adapter may start empty or full.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Works before or after setAdapter.
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // Having no adapter counts as empty.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
    }
}
