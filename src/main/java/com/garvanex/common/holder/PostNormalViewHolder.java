/*
 * Binds a CommunityPost into a list row without a large picture: the constructor caches the child
 * views, and bind() fills the text, relative time and profile picture from the post. Shared click
 * listeners forward response and profile taps to the OnItemClickListener, while taps on the whole
 * row go to whatever listener setOnItemClickListener attaches to the item view.
 */
package com.garvanex.common.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.garvanex.R;
import com.garvanex.Utils;
import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.common.interfaces.OnItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements Viewholder  for post item with normal picture
 */
public class PostNormalViewHolder extends BeingViewHolder {

    public static final int LAYOUT_RES = R.layout.normal_recycler_item;

    private final TextView userName, location, descriptionTextView;
    private final ExpandableTextView description;

    private CommunityPost data;
    private RelativeLayout layout;
    private CircleImageView profileImageView;

    private Context context;
    private ImageButton responses;
    private OnItemClickListener listener;


    public PostNormalViewHolder(View itemView, Context context, OnItemClickListener listener) {
        super(itemView);
        this.context = context;
        layout = itemView.findViewById(R.id.layout);
        description = itemView.findViewById(R.id.expand_text_view);
        descriptionTextView = itemView.findViewById(R.id.expandable_text);
        profileImageView = itemView.findViewById(R.id.profilePicture);
        userName = itemView.findViewById(R.id.userName);
        responses = itemView.findViewById(R.id.responses);
        location = itemView.findViewById(R.id.location);
        this.listener = listener;
    }

    @Override
    public void bind(RecyclerView.Adapter adapter, Object object) {
        // Any object other than a CommunityPost makes this cast throw; the post is kept so that
        // the listeners created at construction read it when tapped.
        data = (CommunityPost) object;
        description.setText(data.description);
        descriptionTextView.setText(data.description);
        String timeLocation = Utils.getPrettyTime(data.date);
        SpannableString spannableString = new SpannableString(timeLocation);
        spannableString.setSpan(new UnderlineSpan(), timeLocation.length(), spannableString.length(), 0);
        location.setText(spannableString);
        Utils.loadImageElseBlack(data.imageUrl, profileImageView, context);
        userName.setText(data.name);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Reattaching the same listener objects on each bind is enough, because they look up the
        // data field when clicked, so a recycled row reports its new post.
        responses.setOnClickListener(responsesClickListener);
        profileImageView.setOnClickListener(profileClickListener);
        userName.setOnClickListener(profileClickListener);

    }

    /**
     * Field initializers run before the constructor body, so listener is still null when this
     * object is built; that works because onClick reads listener only when a tap happens.
     */
    private View.OnClickListener responsesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            listener.onResponseClick(data, layout);
        }
    };
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            listener.onGetUserClick(data);
        }
    };

    @Override
    public void setOnItemClickListener(View.OnClickListener listener) {
        // This replaces any earlier item-level listener, because a View holds only one click
        // listener.
        itemView.setOnClickListener(listener);
    }
}
