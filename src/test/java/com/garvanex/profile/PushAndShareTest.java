/*
 * Robolectric tests of two paths that reach the user outside the app's own screens. In the first,
 * a push message becomes a system notification and a broadcast, and the open community screen
 * turns the broadcast into a snackbar whose action shows the received messages until Back. In the
 * second, a post's short link is copied to the clipboard, then sent in a share intent together
 * with a snapshot, taken either from a view or from a picture address. Each test begins at
 * AppFixture.reset, so no database node, sign-in or service state carries over from an earlier
 * test.
 */
package com.garvanex.profile;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.messaging.RemoteMessage;
import com.garvanex.AppFixture;
import com.garvanex.R;
import com.garvanex.community_details.CommunityDetailsActivity;
import com.garvanex.common.Share.DataShare;
import com.garvanex.common.service.PushNotificationService;
import com.garvanex.user.ProfileView;
import com.ldoublem.loadingviewlib.view.LVEatBeans;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndShareTest {

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    @Test
    public void pushedMessageIsNotifiedAndTheCommunityScreenOffersIt() {
        AppFixture.signIn("ann@example.com", "Ann");
        CommunityDetailsActivity details = Robolectric.buildActivity(CommunityDetailsActivity.class,
                new Intent().putExtra("communityId", "c1").putExtra("communityName", "Harbour Library")).setup().get();
        // Lets the screen's posted setup work run before the push arrives, so the screen is ready
        // to react to the broadcast.
        AppFixture.idle();
        // The push data's "message" entry is what the test expects back, both as the notification
        // text and as the broadcast's extra.
        Robolectric.buildService(PushNotificationService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "Someone answered your post")));
        Context context = RuntimeEnvironment.getApplication();
        List<Notification> notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Someone answered your post", shadowOf(notifications.get(0)).getContentText());
        // Taken as the first broadcast sent; get(0) throws if the push sent none.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("pushNotification", broadcast.getAction());
        assertEquals("Someone answered your post", broadcast.getStringExtra("message"));
        // Delivers the broadcast to the community screen, which only then shows its snackbar.
        AppFixture.idle();
        assertEquals("New message received", ((TextView) details.findViewById(android.support.design.R.id.snackbar_text)).getText());
        Button open = details.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("Open", open.getText());
        open.performClick();
        AppFixture.idle();
        // The received messages cover the community screen until Back.
        assertTrue(details.findViewById(R.id.receivedMessagesView).getHeight() > 0);
        details.onBackPressed();
        AppFixture.idle();
        assertNull(details.findViewById(R.id.receivedMessagesView));
    }

    @Test
    public void postLinkGoesToTheClipboardAndIntoTheShareWithAViewOrAPicture() throws Exception {
        // The profile screen only supplies an activity and a content view to show snackbars in;
        // "nobody" has no user record.
        Activity activity = Robolectric.buildActivity(ProfileView.class, new Intent().putExtra("userId", "nobody")).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        new DataShare("post-1", activity, content).getDynamicLink();
        // The short link is made asynchronously, so the clipboard and snackbar are filled only
        // after the main looper runs.
        AppFixture.idle();
        // The short link the Dynamic Links service gives for this post's long link.
        String link = FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse("https://app.example/post-1"))
                .setDynamicLinkDomain("YOUR_DYNAMIC_LINK_DOMAIN").buildShortDynamicLink().getResult().getShortLink().toString();
        assertEquals(link, ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied to clipboard", ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText());

        CardView card = new CardView(activity);
        card.addView(new TextView(activity));
        content.addView(card, 300, 200);
        // Lays the card out at 300 by 200 so the view to capture has a non-zero size.
        card.layout(0, 0, 300, 200);
        // With a view and no picture address, the snapshot is drawn from the card.
        new DataShare(activity, "A post", "post-1", new LVEatBeans(activity, null), new RelativeLayout(activity), card).shareData(null, card, null);
        AppFixture.idle();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the title, a newline, " click to see " and the short link made earlier.
        assertEquals("A post\n click to see " + link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertSnapshotShared(activity, send);

        // With no view to capture, the picture at the given address is loaded and shared.
        File picture = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 300 by 200 PNG on disk for the path that loads its picture from an address.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new DataShare(activity, "A picture", "post-2", new LVEatBeans(activity, null), new RelativeLayout(activity), content)
                .shareData(null, null, Uri.fromFile(picture).toString());
        // The picture loads off the main thread, so the test polls; peek leaves the intent in
        // place for the get on the next line.
        AppFixture.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertSnapshotShared(activity, shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
    }

    /**
     * The receiving app may read the shared snapshot through its content Uri, and it is not empty.
     */
    private static void assertSnapshotShared(Activity activity, Intent send) {
        Uri snapshot = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ContentResolver.SCHEME_CONTENT, snapshot.getScheme());
        // Without this flag the receiving app could not open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor file = activity.getContentResolver().query(snapshot, null, null, null, null)) {
            // moveToFirst is false when no row comes back, so the size column is only read once a
            // row exists.
            assertTrue(file.moveToFirst() && file.getLong(file.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
    }
}
