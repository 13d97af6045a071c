/*
 * Shows a member's record, read through UserService for the uid passed in. The subscription runs
 * from onStart to onStop and refreshes the name and picture on each non-null emission. The
 * toolbar's back arrow finishes the activity.
 */
package com.garvanex.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvanex.BaseActivity;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.Utils;

import rx.Subscription;

/**
 * Another member's profile, of the user whose uid is the "userId" extra: name and picture.
 */
public class ProfileView extends BaseActivity {

    private String userId;
    private TextView name;
    private ImageView image;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_user);
        // If the extra is missing, userId is null and is passed to getUser unchanged.
        userId = getIntent().getStringExtra("userId");
        name = findViewById(R.id.profile_name);
        image = findViewById(R.id.profile_image);
        Toolbar toolbar = findViewById(R.id.profile_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The back arrow only finishes this activity, returning to whichever screen started it.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void onStart() {
        super.onStart();
        subscription = Dependencies.INSTANCE.getUserService().getUser(userId).subscribe(user -> {
            if (user != null) {
                name.setText(user.getName());
                Utils.loadImageElseBlack(user.getImage(), image, this);
            }
        }, e -> Log.e("ProfileView", "User not read", e));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unsubscribing stops updates to the views while the screen is hidden; the next onStart
        // makes a new subscription.
        subscription.unsubscribe();
    }
}
