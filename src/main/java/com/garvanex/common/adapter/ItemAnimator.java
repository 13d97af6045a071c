package com.garvanex.common.adapter;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the post list: new posts fade in quickly, and rebinding a post (the adapter
 * reports whole-list changes) does not cross-fade it.
 */
public class ItemAnimator extends DefaultItemAnimator {

    public ItemAnimator() {
        setAddDuration(100);
        setSupportsChangeAnimations(false);
    }
}
