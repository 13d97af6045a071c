/*
 * Drives the send-message screen under Robolectric against a local notification server and a
 * database seeded with the signed-in sender, a recipient bob with a push token, and community c1.
 * Each test launches the screen with bob in the intent, types into the description field and taps
 * post. It then reads the stored messages under both users and the requests the server received.
 * setUp points the notification URL setting at a freshly started server before resetting the
 * fixture, and tearDown stops that server.
 */
package com.garvanex.messages;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.AppFixture;
import com.garvanex.Constants;
import com.garvanex.NotificationUtils;
import com.garvanex.R;
import com.garvanex.host.NotificationServer;
import com.garvanex.send_message.SendMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SendMessageTest {

    /**
     * Started anew for each test; its recorded requests are the pushes the app sent.
     */
    private NotificationServer server;
    /**
     * Uid returned by signIn; the sender-side copy of a message is filed under it.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        server = NotificationServer.start();
        // Set on every run because each test starts its own server, so pushes from that test reach
        // it.
        System.setProperty(NotificationUtils.NOTIFICATION_URL_SETTING, server.url());
        AppFixture.reset();
        me = AppFixture.signIn("ann@example.com", "Ann");
        AppFixture.addUser("bob", "Bob");
        AppFixture.addToken("bob", "bob-token");
        Map<String, Object> community = new HashMap<>();
        community.put("communityId", "c1");
        community.put("communityName", "Riverside");
        // Names c1 Riverside, which the first test expects in the notification title.
        FirebaseDatabase.getInstance().getReference("communities/c1").setValue(community);
        // Lets the pending database writes complete before any screen reads them.
        AppFixture.idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anonymousMessageLandsInBothInboxesAndNotifiesTheRecipientOnce() throws Exception {
        SendMessageActivity activity = launch("c1");
        // The toolbar shows the recipient's name and the user-name view shows the sender's, so
        // both profiles have loaded by this point.
        assertEquals("Send to Bob", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.userName)).getText().toString());

        // An empty description is rejected: a snackbar appears, nothing is written under messages
        // and the screen stays open.
        activity.findViewById(R.id.postButton).performClick();
        AppFixture.idle();
        TextView snackbar = activity.findViewById(R.id.snackbar_text);
        assertEquals("Please write something", snackbar.getText().toString());
        assertNull(read("messages"));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.imageDescription)).setText("You sing well");
        activity.findViewById(R.id.postButton).performClick();
        AppFixture.idle();
        // A valid send closes the screen and writes one entry per inbox: under bob's received with
        // sender and community, under the sender's sent with the recipient.
        assertTrue(activity.isFinishing());
        DataSnapshot received = only(read("messages/bob/received"));
        assertEquals("You sing well", received.child("text").getValue());
        assertEquals(me, received.child("fromUid").getValue());
        assertEquals("c1", received.child("communityId").getValue());
        assertEquals("bob", only(read("messages/" + me + "/sent")).child("toUid").getValue());

        // The push arrives asynchronously, so the test polls for exactly one request instead of
        // only idling.
        AppFixture.await(() -> server.requests().size() == 1);
        NotificationServer.Request request = server.requests().get(0);
        // The title names the community rather than the sender, and the token is the one added for
        // bob in setUp.
        assertEquals("Someone from Riverside", request.fields.get("title"));
        assertEquals("You sing well", request.fields.get("message"));
        assertEquals("bob-token", request.fields.get(Constants.NOTIFICATION_TO));
        assertEquals(AppFixture.SERVER_KEY, request.key);

        // A later change to the recipient's record sends nothing more.
        FirebaseDatabase.getInstance().getReference("users/bob/status").setValue("away");
        AppFixture.idle();
        // Real time passes so that any push triggered by the status change would have arrived; the
        // count must stay at 1.
        Thread.sleep(300);
        assertEquals(1, server.requests().size());
    }

    @Test
    public void messageFromTheChatMenuHasNoCommunityAndStillNotifies() {
        // No communityId extra: the stored message has no community and the title falls back to a
        // generic source phrase.
        SendMessageActivity activity = launch(null);
        ((EditText) activity.findViewById(R.id.imageDescription)).setText("Hello");
        activity.findViewById(R.id.postButton).performClick();
        AppFixture.idle();
        assertNull(only(read("messages/bob/received")).child("communityId").getValue());
        AppFixture.await(() -> server.requests().size() == 1);
        assertEquals("Someone via link or other source", server.requests().get(0).fields.get("title"));
    }

    @Test
    public void messageSentBeforeTheOwnProfileLoadsCarriesTheSender() {
        // Built with create and start only, not setup, and without idling, so the tap comes before
        // the sender's profile has loaded; fromUid must still be set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class).putExtra("toUserId", "bob");
        SendMessageActivity activity = Robolectric.buildActivity(SendMessageActivity.class, intent).create().start().get();
        ((EditText) activity.findViewById(R.id.imageDescription)).setText("Hello");
        activity.findViewById(R.id.postButton).performClick();
        AppFixture.idle();
        assertEquals(me, only(read("messages/bob/received")).child("fromUid").getValue());
    }

    /**
     * Null leaves the communityId extra out entirely rather than putting a null extra.
     */
    private SendMessageActivity launch(String communityId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class)
                .putExtra("toUserId", "bob");
        if (communityId != null) intent.putExtra("communityId", communityId);
        // setup runs the full create, start and resume sequence; the idle afterwards lets both
        // profiles load.
        SendMessageActivity activity = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
        AppFixture.idle();
        return activity;
    }

    /**
     * Turns a snapshot of an absent path into null so assertNull can check that nothing was
     * written.
     */
    private static DataSnapshot read(String path) {
        DataSnapshot snapshot = AppFixture.read(path);
        return snapshot.exists() ? snapshot : null;
    }

    /**
     * Fails unless the node has exactly one child, then returns that child, e.g. the single
     * message in bob's received list.
     */
    private static DataSnapshot only(DataSnapshot parent) {
        assertEquals(1, parent.getChildrenCount());
        return parent.getChildren().iterator().next();
    }
}
