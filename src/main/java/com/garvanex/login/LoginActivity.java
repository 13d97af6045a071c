/*
 * Hosts the sign-in screen. It builds the Google API client, the navigator and the presenter, and
 * ties the client's connection and the presenter's listening to the started state. Activity
 * results go to the navigator first.
 */
package com.garvanex.login;

import android.content.Intent;
import android.os.Bundle;

import com.garvanex.BaseActivity;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.login.presenter.LoginPresenter;
import com.garvanex.login.view.LoginView;
import com.garvanex.navigation.AndroidLoginNavigator;
import com.google.android.gms.common.api.GoogleApiClient;

public class LoginActivity extends BaseActivity {

    private GoogleApiClient googleApiClient;
    private AndroidLoginNavigator navigator;
    private LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        googleApiClient = AndroidLoginNavigator.createGoogleApiClient(this);
        navigator = new AndroidLoginNavigator(this, googleApiClient);
        LoginView loginView = findViewById(R.id.login_view);
        presenter = new LoginPresenter(Dependencies.INSTANCE.getLoginService(), loginView, navigator);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The client connects before presenting starts, and presenting stops before the client
        // disconnects, so the presenter's work stays inside the connected span.
        googleApiClient.connect();
        presenter.startPresenting();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stopPresenting();
        googleApiClient.disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The navigator returns true when it consumed the result; only other results reach the
        // default handling.
        if (!navigator.onActivityResult(requestCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
