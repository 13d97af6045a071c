/*
 * Checks the Members page of the community details screen for community c1. setUp signs me in,
 * stores three members with records and identities, and marks u3 as having blocked me. It then
 * opens the details screen straight from an intent carrying the community id and name. The tests
 * read rows as name/identity pairs after laying out the list, and cover search, opening a chat,
 * blocking from the more sheet, updates while stopped, and a sheet restored after recreation.
 */
package com.garvanex.communities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.AppFixture;
import com.garvanex.R;
import com.garvanex.common.data_model.CommunityUserModel;
import com.garvanex.common.data_model.KeyValueModel;
import com.garvanex.community_details.CommunityDetailsActivity;
import com.garvanex.conversation.ConversationActivity;
import com.garvanex.user.view.MoreBottomSheetDialogFragment;
import com.garvanex.user.view.UserView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    /**
     * Uid of the signed-in account. It is not written as a member of c1, so no row is expected for
     * it.
     */
    private String me;
    /**
     * Kept so the tests can stop, restart and recreate the details screen.
     */
    private ActivityController<CommunityDetailsActivity> controller;
    private CommunityDetailsActivity activity;

    @Before
    public void setUp() {
        AppFixture.reset();
        me = AppFixture.signIn("me@example.com", "Mia Stone");
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        root.child("communities/c1/communityName").setValue("Harbour Library");
        join("u1", "Anna Berg", "librarian");
        join("u2", "Anton Kray", "reader");
        join("u3", "Boris Lunt", "student");
        // Only u3's side of the block is written, and the test expects that alone to hide u3 from
        // my list.
        root.child("users/u3/blocked/" + me).setValue(new KeyValueModel(me));
        AppFixture.idle();
        Intent intent = new Intent().putExtra("communityId", "c1").putExtra("communityName", "Harbour Library");
        controller = Robolectric.buildActivity(CommunityDetailsActivity.class, intent).setup();
        activity = controller.get();
        AppFixture.idle();
    }

    private void join(String uid, String name, String identity) {
        // Each member needs a user record for the name and picture, and a membership under c1 for
        // the identity shown in the row.
        AppFixture.addUser(uid, name);
        FirebaseDatabase.getInstance().getReference("communities/c1/users").child(uid)
                .setValue(new CommunityUserModel(identity));
    }

    private RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.communities_users_list);
        // Measured and laid out by hand so the RecyclerView creates its rows before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** Name and identity of each row shown. */
    private List<String> rows() {
        RecyclerView list = list();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.communities_user_name)).getText() + "/"
                    + ((TextView) row.findViewById(R.id.communities_user_identity)).getText());
        }
        return rows;
    }

    @Test
    public void listsMembersButNotOneWhoBlockedMe_searchNarrowsIt_tapOpensTheChat() {
        assertEquals(Arrays.asList("Anna Berg/librarian", "Anton Kray/reader"), rows());

        shadowOf(activity).clickMenuItem(R.id.search_user);
        ViewGroup searchView = activity.findViewById(R.id.search_view);
        // The query field is found by position inside the search view: the first child of its
        // first child.
        EditText query = (EditText) ((ViewGroup) searchView.getChildAt(0)).getChildAt(0);
        // Upper case on purpose: matching ignores case, so ANNA keeps Anna Berg and drops Anton
        // Kray.
        query.setText("ANNA");
        AppFixture.idle();
        assertEquals(Arrays.asList("Anna Berg/librarian"), rows());

        // The only row left is Anna, so the chat must open from me to u1.
        list().getChildAt(0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(me, chat.getStringExtra("sender"));
        assertEquals("u1", chat.getStringExtra("destination"));
    }

    @Test
    public void blockingFromTheMoreSheetRemovesTheMember() {
        ((UserView) list().getChildAt(1)).moreImageButton.performClick();
        AppFixture.idle();
        MoreBottomSheetDialogFragment sheet = (MoreBottomSheetDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("more");
        sheet.getView().findViewById(R.id.block).performClick();
        AppFixture.idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppFixture.idle();

        assertEquals(Arrays.asList("Anna Berg/librarian"), rows());
        TextView snackbar = activity.findViewById(R.id.snackbar_text);
        assertEquals("Successfully blocked selected user", snackbar.getText().toString());
    }

    @Test
    public void stoppedListTakesNoUpdatesAndCatchesUpWhenShownAgain() {
        // The screen is stopped first, so the rename below happens while it is not visible.
        controller.pause().stop();
        FirebaseDatabase.getInstance().getReference("users/u1/name").setValue("Anna Lind");
        AppFixture.idle();
        assertEquals(Arrays.asList("Anna Berg/librarian", "Anton Kray/reader"), rows());

        controller.restart().start().resume();
        AppFixture.idle();
        // The rename shows only after the screen is started again, with the rows in the same
        // order.
        assertEquals(Arrays.asList("Anna Lind/librarian", "Anton Kray/reader"), rows());
    }

    @Test
    public void moreSheetRecreatedByTheSystemClosesOnATap() {
        ((UserView) list().getChildAt(1)).moreImageButton.performClick();
        AppFixture.idle();
        // Recreation restores the open sheet from saved state, where it is found again by its tag.
        activity = controller.recreate().get();
        AppFixture.idle();
        activity.getSupportFragmentManager().findFragmentByTag("more").getView().findViewById(R.id.block).performClick();
        AppFixture.idle();
        // A tap on block in the restored sheet must dismiss it, leaving no fragment under "more".
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("more"));
    }
}
