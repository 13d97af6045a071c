/*
 * Callback for a list that needs its next page of items.
 */
package com.garvanex.common.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
