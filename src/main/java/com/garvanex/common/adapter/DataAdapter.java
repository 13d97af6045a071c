/*
 * Shows community posts in a RecyclerView, picking a video, image or plain row layout from each
 * post's file type and binding the post to a holder of that kind. The adapter keeps a
 * CommunityPostsList. update, add and addMore replace it with a newly sorted newest-first copy,
 * while clearData and filter change it in place before notifying the view. Creating the first
 * holder also hooks a scroll listener onto the recycler view given to setPostRecyclerView. That
 * listener calls the load-more listener near the end of the list, then waits for setLoaded.
 * pausePlayer and releasePlayer reach only the most recently created holder.
 */
package com.garvanex.common.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvanex.R;
import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.common.data_model.CommunityPostsList;
import com.garvanex.common.holder.BeingViewHolder;
import com.garvanex.common.holder.PostImageViewHolder;
import com.garvanex.common.holder.PostNormalViewHolder;
import com.garvanex.common.holder.PostVideoViewHolder;
import com.garvanex.common.interfaces.OnItemClickListener;
import com.garvanex.common.interfaces.OnLoadMoreListener;
import com.garvanex.common.widget.CustomizedRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

public class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    
    private final OnItemClickListener listener;
    private Context context;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Overwritten by every onCreateViewHolder call, so it holds the latest holder created, not
     * necessarily one on screen. The player methods read it.
     */
    private RecyclerView.ViewHolder viewHolder;
    private CustomizedRecyclerView postRecyclerView;
    private CommunityPostsList communityPostsList = new CommunityPostsList(new ArrayList<CommunityPost>());

    /**
     * How many rows from the end trigger loading. With 10 items, reaching visible position 9 meets
     * 10 <= 9 + 1.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set when a load is requested and cleared only by setLoaded, so scrolling asks for one page
     * at a time.
     */
    private boolean isLoading;
    /**
     * Created once, and its being non-null marks that the listener is already attached.
     */
    private RecyclerView.OnScrollListener onScrollListener;

    public DataAdapter(OnItemClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        // Stable ids here come from the posts' keys (see getItemId).
        setHasStableIds(true);
    }

    public void setPostRecyclerView(CustomizedRecyclerView postRecyclerView) { // to get single instance of post recycler view
        this.postRecyclerView = postRecyclerView;
    }

    /**
     * Stores the sorted copy that sortedByTime returns, newest first.
     */
    public void update(CommunityPostsList communityPostsList) {
        this.communityPostsList = communityPostsList.sortedByTime();
        notifyDataSetChanged();
    }

    public void clearData() {
        // The size is taken before clearing, because notifyItemRangeRemoved needs the count of
        // rows that were there.
        int size = communityPostsList.size();
        communityPostsList.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void filter(String constraint) {
        // Removes from the adapter's own list in place, so dropped posts stay gone until update
        // supplies a list again. A post is kept when the constraint is a case-insensitive
        // substring of its file, and an empty constraint keeps every post.
        for (Iterator<CommunityPost> iterator = communityPostsList.getPosts().iterator(); iterator.hasNext(); ) {
            CommunityPost post = iterator.next();
            if (!post.file.toLowerCase().contains(constraint.toLowerCase())) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    public CommunityPostsList getPosts() {
        return communityPostsList;
    }

    /**
     * Inactive posts are ignored here. The list also drops any post whose key is already present,
     * and then no insertion is reported.
     */
    public void add(CommunityPost communityPost) {
        if (communityPost.isActive) {
            int size = communityPostsList.size();
            communityPostsList.addPost(communityPost);
            // Re-sorting yields a new object and the field now points at it, so the stored post
            // sits at its time-ordered place.
            communityPostsList = communityPostsList.sortedByTime();
            // Reports an insertion only when the list grew, which means the post was new and
            // active.
            if (communityPostsList.size() > size) notifyItemInserted(positionOf(communityPost));
        }
    }
    /**
     * addMorePost still skips inactive posts and keys already present, so this ends the same way
     * as add even without its own active check.
     */
    public void addMore(CommunityPost communityPost) {
        int size = communityPostsList.size();
        communityPostsList.addMorePost(communityPost);
        communityPostsList = communityPostsList.sortedByTime();
        if (communityPostsList.size() > size) notifyItemInserted(positionOf(communityPost));
    }

    /**
     * Where the stored post itself sits in the sorted list.
     */
    private int positionOf(CommunityPost communityPost) {
        // Compares references, not equals, because CommunityPost.equals looks only at description
        // and file. It is called only after the list grew, so the post is present and the loop
        // stops on it.
        int position = 0;
        while (communityPostsList.get(position) != communityPost) position++;
        return position;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every branch marks its holder non-recyclable, so RecyclerView creates new holders rather
        // than reusing these for other positions.
        if (viewType == BeingViewHolder.TYPE_VIDEO) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_recycler_item, parent, false);
            viewHolder = new PostVideoViewHolder(v, context, listener);
            viewHolder.setIsRecyclable(false);
        } else if (viewType == BeingViewHolder.TYPE_IMAGE) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_recycler_item, parent, false);
            viewHolder = new PostImageViewHolder(v, context, listener);
            viewHolder.setIsRecyclable(false);
        }

        else {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.normal_recycler_item, parent, false);
            viewHolder = new PostNormalViewHolder(v, context, listener);
            viewHolder.setIsRecyclable(false);
        }

        // setPostRecyclerView must be called before the first holder is created, since its layout
        // manager is read here. The scroll listener is added with the first holder only.
        if (onScrollListener == null && postRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) postRecyclerView.getLayoutManager();

            onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: 10 items, last visible position 9, threshold 1 gives 10 <= 10, so
                    // one load is requested.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // isLoading becomes true even when no load-more listener is set, so
                        // setLoaded is still needed before the next trigger.
                        isLoading = true;
                    }
                }
            };
            postRecyclerView.addOnScrollListener(onScrollListener);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Uses the same type decision as onCreateViewHolder, so each cast matches the holder class
        // built for that type.
        int type = getItemViewType(position);
        if (type == BeingViewHolder.TYPE_VIDEO) {

            PostVideoViewHolder postVideoViewHolder = (PostVideoViewHolder) holder;
            // Video holders are bound through onBind, the other two kinds through bind.
            postVideoViewHolder.onBind(this, communityPostsList.get(position));

        } else if (type == BeingViewHolder.TYPE_IMAGE) {

            PostImageViewHolder postImageViewHolder = (PostImageViewHolder) holder;
            postImageViewHolder.bind(this, communityPostsList.get(position));

        }

        else {

            PostNormalViewHolder postNormalViewHolder = (PostNormalViewHolder) holder;
            postNormalViewHolder.bind(this, communityPostsList.get(position));

        }


    }

    // This method returns the last visible item index
    private int getLastVisibleItem(int[] lastVisibleItemPositions) {
        // Returns the largest entry. For [3, 7, 5] it gives 7, and an empty array gives 0.
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Must be called after a load finishes, or the scroll listener never requests another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        return communityPostsList.size();
    }

    @Override
    public int getItemViewType(int position) {

        String fileType = communityPostsList.get(position).fileType;
        // Matching is exact and case-sensitive, so any other value, such as "Video", gets the
        // plain layout.
        switch (fileType) {
            case "video":
                return BeingViewHolder.TYPE_VIDEO;

            case "image":
                return BeingViewHolder.TYPE_IMAGE;

            default:
                return BeingViewHolder.TYPE_NORMAL;
        }
    }

    public void releasePlayer() {
        // Acts only if the last holder created is a video holder. Video holders created earlier
        // are not reached here.
        if (viewHolder instanceof PostVideoViewHolder) {

            PostVideoViewHolder playerViewHolder = (PostVideoViewHolder) viewHolder;
            playerViewHolder.release();
        }


    }

    public void pausePlayer() {
        if (viewHolder instanceof PostVideoViewHolder) {

            PostVideoViewHolder playerViewHolder = (PostVideoViewHolder) viewHolder;
            playerViewHolder.pause();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the post's key, so a post keeps its id when posts are inserted before it.
        return communityPostsList.get(position).key.hashCode();
    }
}
