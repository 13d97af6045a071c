/*
 * Drives the main screen and the community details screen under Robolectric against the test
 * database, checking both what the user sees and what gets stored. Each test starts from
 * AppFixture.reset and a fresh sign-in, seeds communities directly in the database, opens
 * activities, and runs the main looper after each action so database callbacks reach the views.
 * The helpers lay the list out by hand and read back its rows, node values and the snackbar text
 * for the assertions.
 */
package com.garvanex.communities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.AppFixture;
import com.garvanex.R;
import com.garvanex.common.data_model.Community;
import com.garvanex.common.data_model.CommunityUserModel;
import com.garvanex.common.widget.CustomBottomSheetDialogFragment;
import com.garvanex.community_details.CommunityDetailsActivity;
import com.garvanex.host.PlacePickerService;
import com.garvanex.main.MainActivity;
import com.garvanex.upload_post.UploadPostActivity;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunitiesTest {

    /**
     * Uid of the signed-in account, used to build the membership paths.
     */
    private String me;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Clears the database, auth and services before signing in, so no test sees data left by
        // another.
        AppFixture.reset();
        me = AppFixture.signIn("me@example.com", "Mia Stone");
    }

    /**
     * Writes the community node and, when joined, the membership on both sides (under the user and
     * under the community), each with identity resident; idle then lets the listeners deliver.
     */
    private void community(String id, String name, String address, boolean joined) {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        root.child("communities").child(id).setValue(new Community(id, name, address, 1, 2, null, null));
        if (joined) {
            root.child("users").child(me).child("communities").child(id).setValue(new CommunityUserModel("resident"));
            root.child("communities").child(id).child("users").child(me).setValue(new CommunityUserModel("resident"));
        }
        AppFixture.idle();
    }

    private MainActivity openMain() {
        // setup takes the activity through create, start and resume; idle then delivers the first
        // database reads.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AppFixture.idle();
        return main.get();
    }

    private RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.communities_list);
        // RecyclerView adds its child rows only during layout, so the list is measured and laid
        // out at a fixed size before the rows are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** Name and address of each row shown. */
    private List<String> rows(Activity activity) {
        RecyclerView list = list(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Example: the row for c1 reads "Harbour Library, 1 Quay Road".
            rows.add(((TextView) row.findViewById(R.id.communities_item_name)).getText() + ", "
                    + ((TextView) row.findViewById(R.id.communities_item_address)).getText());
        }
        return rows;
    }

    private Object read(String path) {
        return AppFixture.read(path).getValue();
    }

    private String snackbar(Activity activity) {
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void listsTheSubscribedCommunitiesOnly() {
        // c3 exists in the database but has no membership for me, so it must not appear.
        community("c1", "Harbour Library", "1 Quay Road", true);
        community("c2", "Pine School", "7 Hill Street", true);
        community("c3", "Town Pool", "3 Lake Lane", false);
        MainActivity activity = openMain();

        assertEquals(Arrays.asList("Harbour Library, 1 Quay Road", "Pine School, 7 Hill Street"), rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.communities_empty).getVisibility());
    }

    @Test
    public void addingAPlaceSubscribesAndListsIt_addingItAgainSaysAlreadySubscribed() {
        // Location permissions are granted before the screen opens; the test then expects the add
        // button to start the place picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = openMain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.communities_empty).getVisibility());
        // The same picker answer is fed back twice, to check that picking an already joined place
        // a second time is refused.
        Intent answer = PlacePickerService.answer("p1", "Corner Bakery", "2 Mill Street", 51.5, -0.1);

        activity.findViewById(R.id.communities_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlacePicker.ACTION_PICK_PLACE, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, answer);
        AppFixture.idle();
        CustomBottomSheetDialogFragment sheet = (CustomBottomSheetDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("Add Community");
        assertEquals("Join Corner Bakery", ((TextView) sheet.getView().findViewById(R.id.communities_sheet_title)).getText());
        EditText identity = sheet.getView().findViewById(R.id.communities_sheet_identity);
        // Subscribe is pressed first with an empty identity, which must set an error on the field.
        sheet.getView().findViewById(R.id.communities_sheet_subscribe).performClick();
        assertNotNull(identity.getError());
        identity.setText("baker");
        sheet.getView().findViewById(R.id.communities_sheet_subscribe).performClick();
        AppFixture.idle();

        // The identity is stored on both sides of the membership, under the user and under the
        // place id p1.
        assertEquals("baker", read("users/" + me + "/communities/p1/userIdentity"));
        assertEquals("baker", read("communities/p1/users/" + me + "/userIdentity"));
        assertEquals(Arrays.asList("Corner Bakery, 2 Mill Street"), rows(activity));
        assertEquals("Successfully subscribed to Corner Bakery", snackbar(activity));

        // Picking the same place again must report through the snackbar that it is already joined.
        activity.findViewById(R.id.communities_add).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, answer);
        AppFixture.idle();
        assertEquals("You've already subscribed to Corner Bakery", snackbar(activity));
    }

    @Test
    public void openingACommunityShowsItsNameAndBothPages_uploadOpensWithItsId() {
        community("c1", "Harbour Library", "1 Quay Road", true);
        MainActivity activity = openMain();
        // Tapping the first row must start the details screen; its intent is then used to build
        // that activity.
        list(activity).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CommunityDetailsActivity details = Robolectric.buildActivity(CommunityDetailsActivity.class, intent).setup().get();
        AppFixture.idle();

        assertEquals("Harbour Library", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle());
        ViewPager pager = details.findViewById(R.id.container);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Posts", pager.getAdapter().getPageTitle(0));
        assertEquals("Members", pager.getAdapter().getPageTitle(1));
        // The details screen opens on the Members page, index 1, with the matching bottom bar item
        // selected.
        assertEquals(1, pager.getCurrentItem());
        BottomNavigationViewEx bar = details.findViewById(R.id.nav_view);
        assertEquals(R.id.communities_nav_members, bar.getSelectedItemId());
        // Bar and pager are checked in both directions: selecting Posts moves the pager to 0, and
        // moving the pager to 1 selects Members again.
        bar.setSelectedItemId(R.id.nav_posts);
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(R.id.communities_nav_members, bar.getSelectedItemId());

        // Storage and camera permissions are granted first, so the upload button is expected to
        // open the upload screen directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        details.findViewById(R.id.fabUpload).performClick();
        Intent upload = shadowOf(details).getNextStartedActivity();
        assertEquals(UploadPostActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("c1", upload.getStringExtra("communityId"));
    }

    @Test
    public void leavingRemovesBothRecordsAndTheListEntry() {
        community("c1", "Harbour Library", "1 Quay Road", true);
        MainActivity activity = openMain();
        list(activity).getChildAt(0).performClick();
        // The details screen is started for a result here, so its result can be handed back to the
        // main screen later.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // The main screen is paused and stopped, as it would be while the details screen covers
        // it.
        main.pause().stop();
        CommunityDetailsActivity details = Robolectric.buildActivity(CommunityDetailsActivity.class, opened.intent).setup().get();
        AppFixture.idle();

        shadowOf(details).clickMenuItem(R.id.exit_community);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppFixture.idle();

        assertNull(read("users/" + me + "/communities/c1"));
        assertNull(read("communities/c1/users/" + me));
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // The details screen's result is delivered to the main screen by hand, and then the main
        // screen is resumed as on returning.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        main.start().resume();
        AppFixture.idle();
        // With the only membership gone, the list is empty and the placeholder shows.
        assertEquals(Arrays.asList(), rows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.communities_empty).getVisibility());
    }
}
