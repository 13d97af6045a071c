/*
 * Hosts the main screen. It creates a Google API client, the main navigator and a presenter that
 * lives from onCreate to onDestroy, while the client is connected only between onStart and onStop.
 * Back presses and activity results go to the navigator first and reach the default handling only
 * when it returns false.
 */
package com.garvanex.main;

import android.content.Intent;
import android.os.Bundle;

import com.garvanex.BaseActivity;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.main.presenter.MainPresenter;
import com.garvanex.main.view.MainView;
import com.garvanex.navigation.AndroidLoginNavigator;
import com.garvanex.navigation.AndroidMainNavigator;
import com.google.android.gms.common.api.GoogleApiClient;

public class MainActivity extends BaseActivity {

    private GoogleApiClient googleApiClient;
    private AndroidMainNavigator navigator;
    private MainPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        googleApiClient = AndroidLoginNavigator.createGoogleApiClient(this);
        navigator = new AndroidMainNavigator(this, googleApiClient);
        MainView mainView = findViewById(R.id.main_view);
        // Search text goes out to the lists, as the community screen sends it.
        presenter = new MainPresenter(Dependencies.INSTANCE.getMainService(), Dependencies.INSTANCE.getUserService(),
                mainView, navigator, text -> sendBroadcast(new Intent("SEARCH").putExtra("search", text)));
        // Presenting starts here rather than in onStart, so the user check and the listeners run
        // once per activity instance.
        presenter.startPresenting();
    }

    @Override
    protected void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }

    @Override
    protected void onDestroy() {
        // Stopping the presenter unsubscribes its user read and detaches the view and navigator
        // listeners.
        presenter.stopPresenting();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The navigator returns true when it handled back itself.
        if (!navigator.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!navigator.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
