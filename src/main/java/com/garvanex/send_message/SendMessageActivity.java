/*
 * Hosts the send-message screen: it inflates the layout, reads the community and recipient ids
 * from the launching intent, and builds a SendMessagePresenter from the shared Dependencies
 * services plus a navigator bound to this activity. The presenter is started on every onStart and
 * stopped on every onStop, so the view's listeners stay attached only while the screen is visible.
 */
package com.garvanex.send_message;

import android.os.Bundle;

import com.garvanex.BaseActivity;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.navigation.AndroidNavigator;
import com.garvanex.send_message.presenter.SendMessagePresenter;
import com.garvanex.send_message.view.SendMessageView;

public class SendMessageActivity extends BaseActivity {


    private SendMessagePresenter presenter;
    String communityId;
    String toUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);

        final SendMessageView sendMessageView = (SendMessageView) findViewById(R.id.sendMessageView);
        // Either extra may be null if the intent omitted it; the presenter treats a null community
        // id as a message not tied to any community.
        communityId = getIntent().getStringExtra("communityId");
        toUserId =  getIntent().getStringExtra("toUserId");

        AndroidNavigator androidNavigator = new AndroidNavigator(this);

        presenter = new SendMessagePresenter(Dependencies.INSTANCE.getSendMessageService(),
                sendMessageView,
                Dependencies.INSTANCE.getUserService(),
                Dependencies.INSTANCE.getMessagingService(),
                Dependencies.INSTANCE.getCommunityService(),
                Dependencies.INSTANCE.getFirebaseRemoteConfig(),
                androidNavigator);


    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.startPresenting(communityId, toUserId, this);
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
