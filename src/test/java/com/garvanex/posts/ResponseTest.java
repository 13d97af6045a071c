/*
 * Tests the responses screen for post k1 in community c1 against a local notification server.
 * setUp seeds the poster Tom (u1) with a push token, a responder Ida (u2) and one existing
 * response, so every screen opens with one row. answer opens the screen for a given poster, checks
 * that first row and the toolbar, sends a text and waits for a second row. The tests then check
 * the stored responses, the rows shown and the pushes the server received. The last test calls the
 * response service directly and checks that the list does not change while the screen is stopped.
 */
package com.garvanex.posts;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.garvanex.AppFixture;
import com.garvanex.Constants;
import com.garvanex.Dependencies;
import com.garvanex.NotificationUtils;
import com.garvanex.R;
import com.garvanex.database.DatabaseResult;
import com.garvanex.host.NotificationServer;
import com.garvanex.response.ResponseActivity;
import com.garvanex.response.data_model.Message;
import com.garvanex.response.data_model.Response;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

    private NotificationServer notifications;
    private String uid;

    @Before
    public void setUp() throws Exception {
        notifications = NotificationServer.start();
        // Set before the reset and before any screen opens, so every push goes to this test's
        // server.
        System.setProperty(NotificationUtils.NOTIFICATION_URL_SETTING, notifications.url());
        AppFixture.reset();
        uid = AppFixture.signIn("ann@example.com", "Ann");
        AppFixture.addUser("u1", "Tom");
        AppFixture.addUser("u2", "Ida");
        AppFixture.addToken("u1", "tom-token");
        FeedTest.post("c1", "k1", "u1", "normal", null, 1);
        // push gives this response a generated child key; Ida's Nice one is the single row every
        // screen starts with.
        FirebaseDatabase.getInstance().getReference("communities/c1/posts/k1/responses").push().setValue(new Message("u2", "Nice one"));
        AppFixture.idle();
    }

    @After
    public void tearDown() {
        notifications.stop();
    }

    /**
     * Reads a text view inside the holder at the given position, which must be bound.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * poster becomes postedUid, which decides whether a push goes out, as the two notification
     * tests show.
     */
    private static RecyclerView answer(String poster, String text) {
        Activity activity = Robolectric.buildActivity(ResponseActivity.class, new Intent()
                .putExtra("communityId", "c1").putExtra("postKey", "k1").putExtra("postedUid", poster)).setup().get();
        RecyclerView list = activity.findViewById(R.id.messageRecyclerView);
        // Waits for the existing response first, so the send adds the second row rather than
        // racing the first load.
        AppFixture.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Ida", text(list, 0, R.id.posts_responseName));
        Toolbar bar = activity.findViewById(R.id.toolbarResponse);
        assertEquals("Responses", ((TextView) bar.findViewById(R.id.nameTextView)).getText().toString());
        // The toolbar's own title stays empty; the heading sits in a separate name view.
        assertTrue(TextUtils.isEmpty(bar.getTitle()));
        ((EditText) activity.findViewById(R.id.messageEditText)).setText(text);
        activity.findViewById(R.id.sendButton).performClick();
        AppFixture.await(() -> list.getAdapter().getItemCount() == 2);
        return list;
    }

    @Test
    public void responseIsStoredShownAndNotifiesThePoster() throws Exception {
        // Tom, the poster, is not the signed-in user, so his token receives a push.
        RecyclerView list = answer("u1", "Count me in");
        AppFixture.await(() -> notifications.requests().size() == 1);
        assertEquals(2, FeedTest.children("communities/c1/posts/k1/responses").size());
        assertEquals("Count me in", text(list, 1, R.id.posts_responseText));
        // The new row carries the sender's name, Ann, not the poster's.
        assertEquals("Ann", text(list, 1, R.id.posts_responseName));
        assertEquals("tom-token", notifications.requests().get(0).fields.get(Constants.NOTIFICATION_TO));
        assertEquals(AppFixture.SERVER_KEY, notifications.requests().get(0).key);

        // A second response pushes once more; later changes to the poster's record push nothing.
        Activity activity = (Activity) list.getContext();
        ((EditText) activity.findViewById(R.id.messageEditText)).setText("Me too");
        activity.findViewById(R.id.sendButton).performClick();
        AppFixture.await(() -> notifications.requests().size() == 2);
        // Changes a field on Tom's user record; the count must stay at 2 afterwards.
        FirebaseDatabase.getInstance().getReference(Constants.FIREBASE_USERS).child("u1").child(Constants.FIREBASE_USERS_LASTSEEN).setValue(5L);
        AppFixture.idle();
        // Real time lets any late push arrive before the count is checked.
        Thread.sleep(500);
        assertEquals(2, notifications.requests().size());
    }

    @Test
    public void posterAnsweringTheirOwnPostIsNotNotified() throws Exception {
        // postedUid is the signed-in user, so the response is stored but no request reaches the
        // server.
        answer(uid, "Thanks all");
        assertEquals(2, FeedTest.children("communities/c1/posts/k1/responses").size());
        // Waits real time and then drains the looper, so a late push would show up in the check
        // below.
        Thread.sleep(300);
        AppFixture.idle();
        assertTrue(notifications.requests().isEmpty());
    }

    @Test
    public void screenOpensOnThePostsResponsesAndTakesNoneWhileAway() {
        // A one-slot array lets the lambda store the emitted result.
        DatabaseResult<Response>[] chat = new DatabaseResult[1];
        // The service's chat stream reads the same responses node that the screen shows.
        Dependencies.INSTANCE.getResponseService().getChat("c1", "k1").subscribe(result -> chat[0] = result);
        AppFixture.await(() -> chat[0] != null);
        assertEquals("Nice one", chat[0].getData().get(0).getText());

        ActivityController<ResponseActivity> controller = Robolectric.buildActivity(ResponseActivity.class, new Intent()
                .putExtra("communityId", "c1").putExtra("postKey", "k1").putExtra("postedUid", "u1")).setup();
        RecyclerView list = controller.get().findViewById(R.id.messageRecyclerView);
        AppFixture.await(() -> list.getAdapter().getItemCount() == 1);
        // With the screen stopped, the new Later response must not reach the list until the screen
        // is shown again.
        controller.pause().stop();
        FirebaseDatabase.getInstance().getReference("communities/c1/posts/k1/responses").push().setValue(new Message("u1", "Later"));
        AppFixture.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        controller.restart().start().resume();
        // Loading starts 100 ms after the screen is shown again.
        shadowOf(controller.get().getMainLooper()).idleFor(Duration.ofMillis(100));
        // The reload then picks up Later as a second row.
        AppFixture.await(() -> list.getAdapter().getItemCount() == 2);
    }
}
