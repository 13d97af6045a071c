/*
 * Hosts a conversation between the sender and destination user ids taken from the launching
 * Intent. onCreate builds a ConversationPresenter around the ConversationView, using those ids and
 * services from Dependencies. onStart and onStop start and stop the presenter, so presenting
 * follows the screen's visibility. The toolbar menu offers going anonymous, deleting the contact
 * and blocking, and each acts on the destination id together with the sender id.
 */
package com.garvanex.conversation;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.BaseActivity;
import com.garvanex.Dependencies;
import com.garvanex.NotificationUtils;
import com.garvanex.R;
import com.garvanex.conversation.presenter.ConversationPresenter;
import com.garvanex.conversation.service.ConversationService;
import com.garvanex.conversation.view.ConversationView;
import com.garvanex.navigation.AndroidCommunityNavigator;
import com.garvanex.navigation.AndroidNavigator;
import com.garvanex.user.service.UserService;

public class ConversationActivity extends BaseActivity {

    private ConversationPresenter presenter;
    private ConversationService conversationService;

    private AndroidCommunityNavigator communityNavigator;
    private UserService userService;

    private static final String TOUSERID = "toUserId";

    private String sender;
    private String destination;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversation);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ConversationView conversationView = (ConversationView) findViewById(R.id.conversationView);

        // Both ids are read once here and shared by the presenter and the menu actions. A missing
        // extra gives null.
        sender = getIntent().getStringExtra("sender");
        destination = getIntent().getStringExtra("destination");

        communityNavigator = new AndroidCommunityNavigator(this);
        userService = Dependencies.INSTANCE.getUserService();
        conversationService = Dependencies.INSTANCE.getConversationService();

        presenter = new ConversationPresenter(Dependencies.INSTANCE.getLoginService(), conversationService, conversationView, userService, sender, destination, new AndroidNavigator(this), Dependencies.INSTANCE.getFirebaseRemoteConfig());

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart, so presenting resumes when the screen returns after onStop.
        presenter.startPresenting(this);
    }

    @Override
    protected void onResume() {
        // Runs on each resume, after onStart, so notifications are cleared whenever the screen
        // comes to the front.
        super.onResume();

        //any notifications need should be deleted
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();

        presenter.stopPresenting();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_conversation_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each handled item returns true to consume the selection; any other id goes to the
        // superclass.
        switch (id) {
            case R.id.go_anonymous:
                return goAnonymous();
            case R.id.delete_contact:
                return deleteContact();
            case R.id.block:
                return block();

        }

        return super.onOptionsItemSelected(item);
    }

    private boolean block() {
        new MaterialDialog.Builder(this)
                .title("Do you want to block selected user?")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText("Cancel")
                .positiveText("Block")
                .onPositive((dialog, which) -> {
                    // Passes destination first and sender second, then closes the screen once the
                    // request has been made.
                    userService.blockUser(destination, sender);
                    finish();
                })
                .show();

        return true;
    }

    private boolean goAnonymous() {
        Bundle params = new Bundle();
        // The destination id goes under "toUserId" for the anonymous flow.
        params.putString(TOUSERID, destination);
        communityNavigator.onGoAnonymousClick(params);

        return true;
    }

    private boolean deleteContact() {
        // Unlike block, this leaves the screen open after passing destination and sender to the
        // service.
        conversationService.deleteContact(destination, sender);

        return true;
    }
}
