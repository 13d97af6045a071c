/*
 * Vertical layout for the own-profile screen. It finds its child views once inflation ends,
 * forwards taps to one ProfileActionListener and shows a User. attach and detach set and clear the
 * click handlers on the toolbar, the picture, the name, the password row and the remove row, so
 * both need onFinishInflate to have run first. Data flows one way: display fills every field from
 * a record, while updateProfileImage replaces only the picture.
 */
package com.garvanex.profile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvanex.R;
import com.garvanex.Utils;
import com.garvanex.user.data_model.User;

/**
 * The own-profile screen: picture, name and email, with rows to change the password and to remove
 * the account.
 */
public class ProfileView extends LinearLayout implements ProfileDisplayer {

    private Toolbar toolbar;
    private ImageView image;
    private TextView name;
    private TextView email;
    private TextView password;
    private TextView remove;

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are looked up here rather than in the constructor because they exist only
        // once inflation has finished.
        toolbar = findViewById(R.id.profile_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        image = findViewById(R.id.profile_image);
        name = findViewById(R.id.profile_name);
        email = findViewById(R.id.profile_email);
        password = findViewById(R.id.profile_password);
        remove = findViewById(R.id.profile_remove);
    }

    @Override
    public void attach(ProfileActionListener listener) {
        toolbar.setNavigationOnClickListener(v -> listener.onUpPressed());
        image.setOnClickListener(v -> listener.onImagePressed());
        // The name row passes its own TextView, so the dialog can prefill it and write the new
        // name straight back into it.
        name.setOnClickListener(v -> listener.onNamePressed(name.getText().toString(), name));
        password.setOnClickListener(v -> listener.onPasswordPressed(password.getText().toString()));
        remove.setOnClickListener(v -> listener.onRemovePressed());
    }

    @Override
    public void detach(ProfileActionListener listener) {
        // Every handler is cleared, whichever listener is passed in.
        toolbar.setNavigationOnClickListener(null);
        image.setOnClickListener(null);
        name.setOnClickListener(null);
        password.setOnClickListener(null);
        remove.setOnClickListener(null);
    }

    @Override
    public void updateProfileImage(Bitmap profileImage) {
        image.setImageBitmap(profileImage);
    }

    @Override
    public void display(User user) {
        name.setText(user.getName());
        email.setText(user.getEmail());
        Utils.loadImageElseBlack(user.getImage(), image, getContext());
    }
}
