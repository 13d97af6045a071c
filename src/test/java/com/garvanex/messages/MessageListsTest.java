/*
 * Exercises the sent and received message lists on the main screen, feeding them raw records
 * written under messages/<owner>/<box>/<key> plus one community, c1 "Riverside". Rows are read
 * back as "who|text|time" strings in on-screen order, which is newest first. A record with a
 * community shows that community's name and opens CommunityDetailsActivity on tap, and one without
 * shows "via link or other source"; in the sent list, tapping such a row starts nothing. The sent
 * list also filters by search text and names the recipient, while the received list shows the
 * sender as "Someone" and can block them. A third test shows that a stopped screen keeps its rows
 * unchanged and catches up once resumed.
 */
package com.garvanex.messages;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.AppFixture;
import com.garvanex.R;
import com.garvanex.community_details.CommunityDetailsActivity;
import com.garvanex.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {

    /**
     * Ann's uid; she owns every sent and received box the tests write to.
     */
    private String me;

    @Before
    public void setUp() {
        AppFixture.reset();
        me = AppFixture.signIn("ann@example.com", "Ann");
        AppFixture.addUser("bob", "Bob");
        AppFixture.addUser("carl", "Carl");
        // The community record carries its id and name, the two extras that the opened
        // CommunityDetailsActivity is expected to get.
        Map<String, Object> community = new HashMap<>();
        community.put("communityId", "c1");
        community.put("communityName", "Riverside");
        FirebaseDatabase.getInstance().getReference("communities/c1").setValue(community);
    }

    @Test
    public void sentListShowsRecipientAndSourceNewestFirstFiltersAndOpensTheCommunity() {
        long now = System.currentTimeMillis();
        // Ages are in milliseconds: 2 * 3600_000 = 7,200,000 shows as "2 hours ago", and 5 *
        // 60_000 = 300,000 shows as "5 minutes ago".
        store("sent", "k1", "bob", me, "c1", "Nice dog", now - 2 * 3600_000);
        store("sent", "k2", "carl", me, null, "Hi there", now - 5 * 60_000);
        AppCompatActivity activity = show(R.id.main_nav_sent);

        // Carl's five-minute-old message comes first although it was stored second under k2, so
        // the order follows the timestamp and not ascending key or write order.
        assertEquals(Arrays.asList(
                "Sent to Carl via link or other source|Hi there|5 minutes ago",
                "Sent to Bob from Riverside|Nice dog|2 hours ago"), rows(activity));

        // Search is not case sensitive, so "DOG" matches "Nice dog", and an empty query brings
        // both rows back.
        search(activity, "DOG");
        assertEquals(Arrays.asList("Sent to Bob from Riverside|Nice dog|2 hours ago"), rows(activity));
        search(activity, "");
        assertEquals(2, rows(activity).size());

        // Row 0 has no community, so tapping it starts nothing; row 1 opens Riverside.
        row(activity, 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(activity, 1).performClick();
        assertOpened(activity);
    }

    @Test
    public void receivedListShowsCommunityAndOtherSourceNewestFirstBlocksAndOpensTheCommunity() {
        long now = System.currentTimeMillis();
        store("received", "k1", me, "bob", "c1", "Your talk was great", now - 2 * 3600_000);
        store("received", "k2", me, "carl", null, "Thanks", now - 5 * 60_000);
        AppCompatActivity activity = show(R.id.main_nav_received);

        assertEquals(Arrays.asList(
                "Someone via link or other source|Thanks|5 minutes ago",
                "Someone from Riverside|Your talk was great|2 hours ago"), rows(activity));

        // Blocking from a received row asks first. On confirm, blocked entries are written in both
        // directions, each holding the blocked uid in "key".
        row(activity, 0).findViewById(R.id.block).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppFixture.idle();
        assertEquals("carl", read("users/" + me + "/blocked/carl/key"));
        assertEquals(me, read("users/carl/blocked/" + me + "/key"));

        row(activity, 1).performClick();
        assertOpened(activity);
    }

    @Test
    public void stoppedListsTakeNoUpdatesAndCatchUpWhenShownAgain() {
        long now = System.currentTimeMillis();
        store("sent", "k1", "bob", me, "c1", "Nice dog", now - 5 * 60_000);
        store("received", "k1", me, "bob", "c1", "Nice talk", now - 5 * 60_000);
        // While the screen is stopped, the new "Later" record and Bob's rename to Robert both
        // wait; the single expected row still reads as before.
        assertWaitsWhileStopped(R.id.main_nav_sent, "sent", "carl", me, "Sent to Bob from Riverside|Nice dog|5 minutes ago");
        assertWaitsWhileStopped(R.id.main_nav_received, "received", me, "carl", "Someone from Riverside|Nice talk|5 minutes ago");
    }

    /** Stops the main screen showing the list, then a message arrives and Bob renames himself. */
    private void assertWaitsWhileStopped(int item, String box, String to, String from, String shown) {
        // Each call builds its own main screen and destroys it at the end, so the two calls in the
        // test do not share a screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppFixture.idle();
        main.get().findViewById(item).performClick();
        AppFixture.idle();
        main.pause().stop();
        // Key k2 differs from the stored k1, so this adds a second record instead of replacing it,
        // and the null community gives it the other-source text.
        store(box, "k2", to, from, null, "Later", System.currentTimeMillis());
        FirebaseDatabase.getInstance().getReference("users/bob/name").setValue("Robert");
        AppFixture.idle();
        assertEquals(Arrays.asList(shown), rows(main.get()));

        main.restart().start().resume();
        AppFixture.idle();
        // Once the screen is resumed, the list holds both records.
        assertEquals(2, rows(main.get()).size());
        main.pause().stop().destroy();
    }

    /**
     * Writes one message record into a box. A sent message is filed under its sender and a
     * received one under its recipient, so store("sent", "k1", "bob", me, ...) lands at
     * messages/<me>/sent/k1.
     */
    private void store(String box, String key, String to, String from, String communityId, String text, long timestamp) {
        Map<String, Object> message = new HashMap<>();
        message.put("toUid", to);
        message.put("fromUid", from);
        message.put("communityId", communityId);
        message.put("text", text);
        message.put("timestamp", timestamp);
        String owner = box.equals("sent") ? from : to;
        FirebaseDatabase.getInstance().getReference("messages").child(owner).child(box).child(key).setValue(message);
        AppFixture.idle();
    }

    /** The main screen with one of its lists chosen in the bottom navigation. */
    private static AppCompatActivity show(int item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppFixture.idle();
        main.findViewById(item).performClick();
        AppFixture.idle();
        return main;
    }

    /** Types into the main screen's search field. */
    private static void search(AppCompatActivity activity, String query) {
        ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.main_search, 0);
        ((EditText) activity.findViewById(R.id.main_search_view).findFocus()).setText(query);
        AppFixture.idle();
    }

    /**
     * Takes the child view by index, which matches the adapter position only while every row is
     * attached from the top of the list.
     */
    private static View row(AppCompatActivity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.conversationsRecyclerView)).getChildAt(position);
    }

    /**
     * Only attached children are read, so any row not on screen would be left out of the result.
     */
    private static List<String> rows(AppCompatActivity activity) {
        RecyclerView list = activity.findViewById(R.id.conversationsRecyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.messengerTextView) + "|" + text(row, R.id.messageTextView) + "|" + text(row, R.id.timeTextView));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertOpened(AppCompatActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c1", started.getStringExtra("communityId"));
        assertEquals("Riverside", started.getStringExtra("communityName"));
    }

    private static Object read(String path) {
        return AppFixture.read(path).getValue();
    }
}
