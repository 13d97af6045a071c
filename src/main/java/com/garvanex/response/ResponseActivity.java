/*
 * Screen that hosts a ResponseView. onCreate reads the communityId, postKey and postedUid extras
 * from the launching intent, then builds a ResponsePresenter from the shared Dependencies
 * services, the view and a navigator. Presenting follows visibility: onStart starts the presenter
 * with the three ids and onStop stops it, so each return to the foreground restarts it with the
 * same values.
 */
package com.garvanex.response;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.garvanex.BaseActivity;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.navigation.ResponseNavigator;
import com.garvanex.response.presenter.ResponsePresenter;
import com.garvanex.response.view.ResponseView;

public class ResponseActivity extends BaseActivity {

    private ResponsePresenter presenter;
    String communityId;
    String postKey;
    String postedUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set first, because the toolbar and globalView below are
        // looked up in this layout.
        setContentView(R.layout.activity_response);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbarResponse));

        ResponseView view = findViewById(R.id.globalView);

        // An extra missing from the intent is stored as null and passed to the presenter
        // unchanged.
        communityId = getIntent().getStringExtra("communityId");
        postKey = getIntent().getStringExtra("postKey");
        postedUid = getIntent().getStringExtra("postedUid");

        ResponseNavigator navigator = new ResponseNavigator(this);

        presenter = new ResponsePresenter(
                Dependencies.INSTANCE.getLoginService(),
                Dependencies.INSTANCE.getResponseService(),
                view,
                Dependencies.INSTANCE.getUserService(),
                Dependencies.INSTANCE.getMessagingService(),
                navigator,
                Dependencies.INSTANCE.getFirebaseRemoteConfig()
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.startPresenting(communityId,postKey,postedUid);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stopPresenting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
