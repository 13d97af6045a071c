/*
 * Drives the main screen: it swaps content fragments in R.id.container, launches the profile,
 * login, first-login and invite screens, and handles results for the invite, place-picker and
 * community-details codes. Adding a community is a chain: a picked place becomes a Community, the
 * user's communities are read once to detect a duplicate, location permission is requested, and a
 * bottom sheet is shown that leads to pushToDatabase. Fields carry state between these steps.
 * pushToDatabase needs the bottom sheet to have been shown, and the details result needs
 * toCommunities to have run first.
 */
package com.garvanex.navigation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidadvance.topsnackbar.TSnackbar;
import com.cloudinary.utils.StringUtils;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.Constants;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.Utils;
import com.garvanex.common.data_model.Community;
import com.garvanex.common.data_model.CommunityUserModel;
import com.garvanex.common.data_model.UserCommunityModel;
import com.garvanex.common.widget.CustomBottomSheetDialogFragment;
import com.garvanex.communities.CommunitiesFragment;
import com.garvanex.communities.service.CommunityService;
import com.garvanex.conversation_list.ConversationListFragment;
import com.garvanex.firstlogin.UserFirstLoginActivity;
import com.garvanex.login.LoginActivity;
import com.garvanex.profile.ProfileActivity;
import com.garvanex.received_messages.ReceivedMessagesFragment;
import com.garvanex.sent_messages.SentMessagesFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;

/**
 * Activity based Navigator Implementation
 */

@SuppressWarnings("ResultOfMethodCallIgnored")
public class AndroidMainNavigator implements MainNavigator {
    /**
     * Request codes that onActivityResult dispatches on, so they must stay distinct from each
     * other.
     */
    private final static int REQUEST_INVITE = 1;
    private static final int REQUEST_PLACE_PICKER = 3;
    private static final int HAS_EXIT_GROUP = 4;
    private static final String TAG = AndroidMainNavigator.class.getSimpleName();

    /**
     * Provider value that toGoogleSignOut compares against to decide whether to sign out of
     * Google.
     */
    public final static int LOGOUT_GOOGLE = 1;

    /**
     * May be null, as the constructor allows; only toGoogleSignOut uses it, and only for
     * LOGOUT_GOOGLE.
     */
    private final GoogleApiClient googleApiClient;
    private final AppCompatActivity activity;

    /**
     * Set by the first Back press and cleared 2000 ms later; a second press inside that window
     * closes the app.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Makes init show the communities list only on its first call.
     */
    private boolean firstOpen = true;

    private MaterialDialog progressDialog;

    /**
     * Bottom sheet created only after location permission is granted; it stays null until then,
     * and pushToDatabase dismisses it.
     */
    private CustomBottomSheetDialogFragment dialogFragment;

    private CommunityService communityService;

    /**
     * Subscription for the membership check; executeAfterCheck cancels it after the first emitted
     * list, so the check runs once per pick.
     */
    private Subscription communitySubs;

    /**
     * Most recent communities fragment; the HAS_EXIT_GROUP result restarts it, so it is null until
     * toCommunities has run.
     */
    private CommunitiesFragment communitiesFragment;

    public AndroidMainNavigator(AppCompatActivity activity, @Nullable GoogleApiClient googleApiClient) {
        this.activity = activity;
        this.googleApiClient = googleApiClient;
        // Taken from the shared Dependencies instance at construction; toLogin later clears those
        // dependencies.
        this.communityService = Dependencies.INSTANCE.getCommunityService();
    }

    @Override
    public void attach() {
    }

    @Override
    public void detach() {
    }

    @Override
    public void init() {
        if (firstOpen) {
            toCommunities();
            firstOpen = false;
        }
    }

    @Override
    public void toCommunities() {
        communitiesFragment = new CommunitiesFragment();
        // replace removes whatever fragment is in the container, and no back stack entry is added,
        // so Back does not return to the previous tab.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, communitiesFragment).commit();
    }

    @Override
    public void toSentMessages() {
        SentMessagesFragment sentMessagesFragment = new SentMessagesFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, sentMessagesFragment).commit();
    }

    @Override
    public void toReceivedMessages() {
        ReceivedMessagesFragment receivedMessagesFragment = new ReceivedMessagesFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, receivedMessagesFragment).commit();
    }

    @Override
    public void toConversations() {
        ConversationListFragment conversationListFragment = new ConversationListFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, conversationListFragment).commit();
    }

    @Override
    public void toInvite() {
        Intent intent = new AppInviteInvitation.IntentBuilder(activity.getString(R.string.main_invite_title))
                .setMessage(activity.getString(R.string.main_invite_message))
                .setCallToActionText(activity.getString(R.string.main_invite_cta))
                .build();
        // The outcome returns to onActivityResult under REQUEST_INVITE, where only the number of
        // invitation ids is logged.
        activity.startActivityForResult(intent, REQUEST_INVITE);
    }

    @Override
    public void toProfile() {
        Intent profileIntent = new Intent(activity, ProfileActivity.class);
        activity.startActivity(profileIntent);
    }

    @Override
    public void toFirstLogin() {
        Intent firstLoginIntent = new Intent(activity, UserFirstLoginActivity.class);
        activity.startActivity(firstLoginIntent);
    }

    @Override
    public void toGoogleSignOut(int provider) {
        // The toast appears for every provider, but only LOGOUT_GOOGLE also signs out of Google;
        // other values leave googleApiClient untouched.
        Toast.makeText(activity, "Logout", Toast.LENGTH_LONG).show();
        if (provider == LOGOUT_GOOGLE) {
            Auth.GoogleSignInApi.signOut(googleApiClient);
        }
    }

    @Override
    public void toLogin() {
        // Dependencies are cleared before the login screen starts, and finish removes this screen
        // so Back from login cannot return to it.
        Dependencies.INSTANCE.clearDependencies();
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        activity.startActivity(loginIntent);
        activity.finish();
    }

    @Override
    public void showProgressDialog() {
        // Indeterminate progress; the instance is kept so hideProgressDialog can dismiss it.
        progressDialog = new MaterialDialog.Builder(activity)
                .content("Please wait")
                .progress(true, 0).show();
    }

    @Override
    public void hideProgressDialog() {
        // Needs a prior showProgressDialog, because progressDialog is null until then.
        progressDialog.dismiss();
    }

    /**
     * Always returns true, so the caller never falls back to default Back handling. Example: a
     * press at 0 s shows the toast, and another at 1.5 s calls finishAffinity. A second press at
     * 2.5 s would only show the toast again.
     */
    @Override
    public Boolean onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            activity.finishAffinity();
            return true;
        }

        doubleBackToExitPressedOnce = true;
        Toast.makeText(activity, "Press again", Toast.LENGTH_SHORT).show();

        // The Handler is bound to the current thread's looper and clears the flag after 2000 ms.
        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        return true;
    }

    /**
     * Returns true for any of the three known codes, including cancelled results. Returns false
     * for unknown codes, and also for an OK HAS_EXIT_GROUP result, which falls out of the switch.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_INVITE:
                if (resultCode == Activity.RESULT_OK) {
                    String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                    Log.d(TAG, "Invitations sent: " + ids.length);
                } else {
                    Log.d(TAG, "Failed to send invitation.");
                }
                return true;
            case REQUEST_PLACE_PICKER:
                if (resultCode != Activity.RESULT_OK) {
                    return true;
                }
                // The picker result becomes a Community. Website and phone may be absent, so each
                // becomes null; id, name, address and coordinates are read directly.
                Place place = PlacePicker.getPlace(activity, data);
                if (place == null) {
                    return true;
                }

                Community communitySelected = new Community(
                        place.getId(),
                        place.getName().toString(),
                        place.getAddress().toString(),
                        place.getLatLng().latitude,
                        place.getLatLng().longitude,
                        place.getWebsiteUri() == null ? null : place.getWebsiteUri().toString(),
                        place.getPhoneNumber() == null ? null : place.getPhoneNumber().toString()
                );

                // Nothing is written yet: membership is checked first, then permission and the
                // bottom sheet follow.
                checkAndPushToDatabase(communitySelected);
                return true;
            case HAS_EXIT_GROUP:
                if (resultCode != Activity.RESULT_OK) {
                    return true;
                }
                // Any non-blank data URI reloads the communities list by calling its onStart
                // directly.
                if (StringUtils.isNotBlank(data.getData().toString())) {
                    communitiesFragment.onStart();
                }
        }
        return false;
    }

    /**
     * Writes three nodes. The community details are merged with updateChildren, so other children
     * under that community stay. The same role record is then set under both the user and the
     * community. The writes are started without waiting for completion, and the success snackbar
     * shows at once. dialogFragment must already exist, which only the permission grant in
     * initAddCommunityBottomSheet ensures.
     */
    public void pushToDatabase(Community selectedCommunity, String role) {
        Map<String, Object> communityDetails = new HashMap<>();
        communityDetails.put(Community.communityIdString, selectedCommunity.getCommunityId());
        communityDetails.put(Community.communityNameString, selectedCommunity.getCommunityName());
        communityDetails.put(Community.communityAddressString, selectedCommunity.getCommunityAddress());
        communityDetails.put(Community.communityPhoneNumberString, selectedCommunity.getCommunityPhoneNumber());
        communityDetails.put(Community.websiteUriString, selectedCommunity.getWebsiteUri());
        communityDetails.put(Community.latitudeString, selectedCommunity.getLatitude());
        communityDetails.put(Community.longitudeString, selectedCommunity.getLongitude());

        FirebaseDatabase.getInstance().getReference()
                .child(Constants.FIREBASE_COMMUNITIES)
                .child(selectedCommunity.getCommunityId())
                .updateChildren(communityDetails);

        // The same membership record is stored under the user's node and under the community's
        // node, so it can be read from either side.
        FirebaseDatabase.getInstance().getReference()
                .child(Constants.FIREBASE_USERS)
                .child(FirebaseAuth.getInstance().getUid())
                .child(Constants.FIREBASE_COMMUNITIES)
                .child(selectedCommunity.getCommunityId())
                .setValue(new CommunityUserModel(role));

        FirebaseDatabase.getInstance().getReference()
                .child(Constants.FIREBASE_COMMUNITIES)
                .child(selectedCommunity.getCommunityId())
                .child(Constants.FIREBASE_USERS)
                .child(FirebaseAuth.getInstance().getUid())
                .setValue(new CommunityUserModel(role));

        dialogFragment.dismiss();
        showSnackbar("Successfully subscribed to " + selectedCommunity.getCommunityName());
    }

    private void initAddCommunityBottomSheet(Community communitySelected) {
        // Both location permissions are requested, and only a grant shows the bottom sheet; errors
        // and completion are ignored.
        Utils.requestPermissions(activity,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(permissionResult -> {
                    if (permissionResult.isGranted()) {
                        dialogFragment = new CustomBottomSheetDialogFragment();
                        dialogFragment.show(activity.getSupportFragmentManager(), "Add Community");
                        // setBehavior runs after show and hands the sheet this navigator and the
                        // picked community.
                        dialogFragment.setBehavior(this, communitySelected);
                    } else {
                        Toast.makeText(activity, "Please accept permission to continue True Conn", Toast.LENGTH_LONG).show();
                    }
                }, throwable -> {
                }, () -> {
                });
    }

    private void checkAndPushToDatabase(Community communitySelected) {
        // Needs a signed-in user, since getCurrentUser is dereferenced; the subscription is stored
        // so executeAfterCheck can cancel it.
        communitySubs = communityService.syncCommunities(FirebaseAuth.getInstance().getCurrentUser().getUid()).subscribe(new Subscriber<List<UserCommunityModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<UserCommunityModel> userCommunities) {

                // Below Android N the loop gives the same answer as anyMatch. Example: ids [a, b]
                // with b picked sets false at a, then true at b and breaks.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    boolean isSubscribed = false;
                    for (UserCommunityModel model : userCommunities) {
                        isSubscribed = communitySelected.getCommunityId().equals(model.communityId);
                        if (isSubscribed) {
                            break;
                        }
                    }
                    executeAfterCheck(isSubscribed, communitySelected);
                } else {
                    boolean isSubscribed = userCommunities.stream().anyMatch(model -> communitySelected.getCommunityId().equals(model.communityId));
                    executeAfterCheck(isSubscribed, communitySelected);
                }
            }
        });
    }

    private void executeAfterCheck(boolean isSubscribed, Community communitySelected) {
        // Unsubscribing on the first emission stops later updates from syncCommunities from
        // repeating the check or opening more sheets.
        if (!communitySubs.isUnsubscribed()) {
            communitySubs.unsubscribe();
        }
        // A new community opens the add bottom sheet; one already joined only shows a snackbar.
        if (!isSubscribed) {
            initAddCommunityBottomSheet(communitySelected);
        } else {
            showSnackbar("You've already subscribed to " + communitySelected.getCommunityName());
        }
    }

    /**
     * Shown on the activity's content view, with white text on the primary colour.
     */
    private void showSnackbar(String message) {
        com.androidadvance.topsnackbar.TSnackbar snackbar = com.androidadvance.topsnackbar.TSnackbar
                .make(activity.findViewById(android.R.id.content), message, com.androidadvance.topsnackbar.TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
