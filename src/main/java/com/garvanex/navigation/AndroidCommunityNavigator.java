/*
 * Routes the community screens by launching activities, confirming a user block in a dialog and
 * laying a fragment over the whole screen, all through the single activity passed to the
 * constructor. Each caller's Bundle is copied into its launch intent as extras. Two launches use
 * startActivityForResult with codes 3 and 4, so results come back to the hosting activity under
 * those numbers. The same values are used by AndroidMainNavigator's result handling.
 */
package com.garvanex.navigation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidadvance.topsnackbar.TSnackbar;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.garvanex.R;
import com.garvanex.community_details.CommunityDetailsActivity;
import com.garvanex.conversation.ConversationActivity;
import com.garvanex.received_messages.ReceivedMessagesFragment;
import com.garvanex.send_message.SendMessageActivity;
import com.garvanex.upload_post.UploadPostActivity;
import com.garvanex.user.service.UserService;

public class AndroidCommunityNavigator implements Navigator {

    /**
     * Request code for the place picker started by onAddCommunity; it matches the place-picker
     * code in AndroidMainNavigator.
     */
    private static final int REQUEST_PLACE_PICKER = 3;
    /**
     * Request code for the community details launch; the result handler tells these results apart
     * by this number.
     */
    private static final int HAS_EXIT_GROUP = 4;

    private final AppCompatActivity activity;

    public AndroidCommunityNavigator(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void toLogin() {
        // Login is reached by pressing Back on the activity, not by starting a new screen.
        activity.onBackPressed();
    }

    @Override
    public void toMainActivity() {

    }

    @Override
    public void toParent() {
        activity.finish();
    }

    public void toSelectedCommunity(Bundle bundle){
        Intent communityDetailsIntent = new Intent(activity, CommunityDetailsActivity.class);
        communityDetailsIntent.putExtras(bundle);
        // Started for a result, so the outcome of the details screen returns under HAS_EXIT_GROUP.
        activity.startActivityForResult(communityDetailsIntent, HAS_EXIT_GROUP);
    }

    /**
     * Blocking happens only after the user taps Block; Cancel just closes the dialog. The success
     * snackbar is shown right after blockUser is called, without waiting for any result from it.
     */
    public void onBlockUser(UserService userService, String blockedUid, String selfUid){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title("Do you want to block selected user?")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText("Cancel")
                .positiveText("Block")
                .onPositive((dialog, which) -> {
                    userService.blockUser(blockedUid, selfUid);

                    com.androidadvance.topsnackbar.TSnackbar snackbar = com.androidadvance.topsnackbar.TSnackbar
                            .make(activity.findViewById(android.R.id.content), "Successfully blocked selected user", com.androidadvance.topsnackbar.TSnackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(Color.WHITE);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                });
        builder.show();
    }

    public void onUserSelected(Bundle bundle) {
        Intent conversationIntent = new Intent(activity, ConversationActivity.class);
        conversationIntent.putExtras(bundle);
        activity.startActivity(conversationIntent);
    }

    public void onGoAnonymousClick(Bundle bundle) {
        Intent sendMessageIntent = new Intent(activity, SendMessageActivity.class);
        sendMessageIntent.putExtras(bundle);
        activity.startActivity(sendMessageIntent);
    }

    /**
     * Opens the place picker; if Google Play services are missing or need repair, the exception is
     * swallowed and nothing is shown.
     */
    public void onAddCommunity() {
        try {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            Intent placeIntent = builder.build(activity);
            activity.startActivityForResult(placeIntent, REQUEST_PLACE_PICKER);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
        }
    }

    public void toUploadPost(Bundle bundle) {
        Intent uploadPostIntent = new Intent(activity, UploadPostActivity.class);
        uploadPostIntent.putExtras(bundle);
        activity.startActivity(uploadPostIntent);
    }

    public void toReceivedMessages() {
        ReceivedMessagesFragment receivedMessagesFragment = new ReceivedMessagesFragment();
        // Shown over the whole screen (R.id.container is the community screen's pager, which lays
        // out only its own pages); Back returns to the screen below.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, receivedMessagesFragment).addToBackStack(null).commit();
    }

}
