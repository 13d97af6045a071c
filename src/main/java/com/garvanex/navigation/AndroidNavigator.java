/*
 * Moves between the app's top-level screens by starting the target activity and finishing the
 * bound one, so the previous screen is not left behind the new one. toParent only finishes the
 * bound activity.
 */
package com.garvanex.navigation;

import android.app.Activity;
import android.content.Intent;

import com.garvanex.login.LoginActivity;
import com.garvanex.main.MainActivity;

/**
 * Navigator bound to one activity.
 */
public class AndroidNavigator implements Navigator {

    private final Activity activity;

    public AndroidNavigator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void toLogin() {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    @Override
    public void toMainActivity() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    public void toParent() {
        activity.finish();
    }
}
