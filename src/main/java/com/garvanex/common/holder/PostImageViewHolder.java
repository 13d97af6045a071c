/*
 * Binds a CommunityPost into a list row that shows a large picture: the constructor looks up the
 * row's child views once, bind() fills them from the post each time the row is reused, and two
 * shared click listeners forward response and profile taps to the OnItemClickListener. The post
 * last passed to bind() is kept in a field, so both listeners report the currently bound post
 * rather than one from an earlier binding.
 */
package com.garvanex.common.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ldoublem.loadingviewlib.view.LVEatBeans;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.garvanex.R;
import com.garvanex.Utils;
import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.common.interfaces.OnItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements Viewholder  for post item with large picture
 */
public class PostImageViewHolder extends BeingViewHolder {

    /**
     * Layout inflated for this holder; the constructor looks up each of its view ids by
     * findViewById.
     */
    public static final int LAYOUT_RES = R.layout.image_recycler_item;

    private final TextView userName, location, descriptionTextView;
    private final ImageButton responses;
    private final ProgressBar progressBar;
    private final ExpandableTextView description;

    private Context context;
    private CommunityPost data;
    private RelativeLayout layout;
    private CircleImageView profileImageView;
    private ImageView imageView;
    private OnItemClickListener listener;
    private RelativeLayout layout_footer;
    private LVEatBeans lv_ringProgress;


    public PostImageViewHolder(View itemView, Context context, OnItemClickListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        layout = itemView.findViewById(R.id.layout);
        profileImageView = itemView.findViewById(R.id.profilePicture);
        imageView = itemView.findViewById(R.id.BImage);
        description = itemView.findViewById(R.id.expand_text_view);
        descriptionTextView = itemView.findViewById(R.id.expandable_text);
        userName = itemView.findViewById(R.id.userName);
        location = itemView.findViewById(R.id.location);
        responses = itemView.findViewById(R.id.responses);
        progressBar = itemView.findViewById(R.id.progressBar);
        layout_footer = itemView.findViewById(R.id.layout_footer);
        lv_ringProgress = itemView.findViewById(R.id.lv_ringProgress);

    }

    @Override
    public void bind(RecyclerView.Adapter adapter, Object object) {
        // Any other object makes this cast throw ClassCastException; the stored post is what the
        // click listeners read when tapped.
        data = (CommunityPost) object;
        description.setText(data.description);
        descriptionTextView.setText(data.description);
        // The picture's height is set before loading so the row reserves its space. A post height
        // of 0 falls back to the min_image_height integer resource, and either value is treated as
        // dp and converted to pixels.
        imageView.getLayoutParams().height = Utils.dpToPx(data.height == 0 ? context.getResources().getInteger(R.integer.min_image_height) : data.height, context);
        Utils.loadImageElseBlack(data.imageUrl, profileImageView, context);
        userName.setText(data.name);
        String timeLocation = Utils.getPrettyTime(data.date);
        SpannableString spannableString = new SpannableString(timeLocation);
        spannableString.setSpan(new UnderlineSpan(), timeLocation.length(), spannableString.length(), 0);
        location.setText(spannableString);
        Utils.loadThirdPartyImageElseWhite(data, imageView, context, progressBar);

        // The same listener instances are reattached on every bind; they need no per-post
        // rebinding because they read the data field at click time.
        responses.setOnClickListener(responsesClickListener);
        profileImageView.setOnClickListener(profileClickListener);
        userName.setOnClickListener(profileClickListener);
    }

    private View.OnClickListener responsesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The row's root layout is passed along with the post.
            listener.onResponseClick(data, layout);
        }
    };
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            listener.onGetUserClick(data);
        }
    };
}
