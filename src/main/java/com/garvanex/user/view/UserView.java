/*
 * Fills one member row from a User once its layout has been inflated. onFinishInflate looks up the
 * child views, then display writes the name, community identity and picture into them, so display
 * must not run before inflation has finished.
 */
package com.garvanex.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvanex.R;
import com.garvanex.Utils;
import com.garvanex.user.data_model.User;

/**
 * One member row: picture, name, the identity they gave in the community and a "more" button.
 */
public class UserView extends LinearLayout {

    /**
     * Left public so other code, such as the tests, can click the button directly.
     */
    public ImageButton moreImageButton;
    private ImageView pictureImageView;
    private TextView nameTextView;
    private TextView identityTextView;

    public UserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        moreImageButton = findViewById(R.id.communities_user_more);
        pictureImageView = findViewById(R.id.communities_user_picture);
        nameTextView = findViewById(R.id.communities_user_name);
        identityTextView = findViewById(R.id.communities_user_identity);
    }

    public void display(User user) {
        nameTextView.setText(user.getName());
        identityTextView.setText(user.getCommunityIdentity());
        Utils.loadImageElseBlack(user.getImage(), pictureImageView, getContext());
    }
}
