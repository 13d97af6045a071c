package com.garvanex.common.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the post item holders; the types tell which kind of post an item shows.
 */
public abstract class BeingViewHolder extends RecyclerView.ViewHolder {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;

    public BeingViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(RecyclerView.Adapter adapter, Object object);

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
