/*
 * Hosts the own-profile screen. It builds a ProfilePresenter from the shared services, the
 * inflated ProfileView and an AndroidProfileNavigator, then ties presenting to the visible
 * lifetime: presenting starts in onStart with the current Firebase uid and stops in onStop.
 * Activity results go to the navigator first, because the image picker it launches reports back
 * through this activity.
 */
package com.garvanex.profile;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.garvanex.BaseActivity;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.navigation.AndroidProfileNavigator;
import com.garvanex.profile.presenter.ProfilePresenter;
import com.garvanex.profile.view.ProfileView;

/**
 * The signed-in user's own profile.
 */
public class ProfileActivity extends BaseActivity {

    private ProfilePresenter presenter;
    private AndroidProfileNavigator navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        navigator = new AndroidProfileNavigator(this);
        presenter = new ProfilePresenter(Dependencies.INSTANCE.getProfileService(),
                Dependencies.INSTANCE.getUserService(),
                Dependencies.INSTANCE.getStorageService(),
                (ProfileView) findViewById(R.id.profile_view),
                navigator);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The uid is read again on each start, so the screen shows whoever is signed in when it
        // becomes visible.
        presenter.startPresenting(FirebaseAuth.getInstance().getUid());
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stopPresenting();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results the navigator does not claim reach the superclass.
        if (!navigator.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
