/*
 * Tests the upload screen for community c1 against a local server set as the Cloudinary upload
 * URL, with camera and storage permissions granted. open launches the screen, post types a
 * description and taps post, and posts reads back every CommunityPost stored under
 * communities/c1/posts. The tests cover a text post, an image post picked from the gallery, the
 * rejection of short or offline posts, and the topics stream of the upload service.
 */
package com.garvanex.posts;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvanex.AppFixture;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.Utils;
import com.garvanex.common.adapter.DataAdapter;
import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.host.CloudinaryServer;
import com.garvanex.upload_post.UploadPostActivity;
import com.google.firebase.database.DataSnapshot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadPostTest {

    private CloudinaryServer cloudinary;
    private String uid;

    @Before
    public void setUp() throws Exception {
        cloudinary = CloudinaryServer.start();
        // Pointed at the local server before the reset, so uploaded image bytes land in
        // cloudinary.uploads().
        System.setProperty(Utils.CLOUDINARY_URL_SETTING, cloudinary.url());
        AppFixture.reset();
        uid = AppFixture.signIn("ann@example.com", "Ann");
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the gallery pick does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        cloudinary.stop();
    }

    private Activity open() {
        Activity activity = Robolectric.buildActivity(UploadPostActivity.class,
                new Intent().putExtra("communityId", "c1")).setup().get();
        AppFixture.idle();
        return activity;
    }

    private static void post(Activity activity, String description) {
        ((EditText) activity.findViewById(R.id.imageDescription)).setText(description);
        activity.findViewById(R.id.postButton).performClick();
    }

    private static List<CommunityPost> posts() {
        List<CommunityPost> posts = new ArrayList<>();
        // Keeps the order of the stored children; the first test expects the text post first.
        for (DataSnapshot child : FeedTest.children("communities/c1/posts")) posts.add(child.getValue(CommunityPost.class));
        return posts;
    }

    @Test
    public void textAndImagePostsAreUploadedAndShowInTheFeed() throws Exception {
        Activity activity = open();
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.userName)).getText().toString());
        post(activity, "Hello neighbours, the market opens today");
        // The screen finishing signals that the post was stored.
        AppFixture.await(activity::isFinishing);

        activity = open();
        activity.findViewById(R.id.pickGallery).performClick();
        AppFixture.idle();
        // The gallery intent the screen started for a result; answering it below is how the picked
        // image comes back.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 60 by 40 PNG is written so the screen can decode it and the upload can be
            // compared byte for byte.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ImageView selected = activity.findViewById(R.id.imageSelected);
        // The preview is set asynchronously, so posting waits until the image view has a drawable.
        AppFixture.await(() -> selected.getDrawable() != null);
        post(activity, "A picture of the new park by the river");
        AppFixture.await(activity::isFinishing);

        // Only the image post uploads a file; the text post adds nothing here.
        assertEquals(1, cloudinary.uploads().size());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), cloudinary.uploads().get(0).bytes);
        List<CommunityPost> posts = posts();
        assertEquals(2, posts.size());
        CommunityPost text = posts.get(0), image = posts.get(1);
        assertEquals("normal", text.fileType);
        assertEquals(uid, text.uid);
        assertEquals("image", image.fileType);
        assertEquals(cloudinary.uploads().get(0).url, image.file);
        // Width and height are set for the picked picture, so both must be positive.
        assertTrue(image.height > 0 && image.width > 0);

        RecyclerView feed = FeedTest.feed("c1");
        assertEquals(2, feed.getAdapter().getItemCount());
        // The feed shows newest first, so the image post leads.
        assertEquals("image", ((DataAdapter) feed.getAdapter()).getPosts().get(0).fileType);
    }

    @Test
    public void tooShortOrOfflinePostsNothing() {
        Activity activity = open();
        // Too short has 9 characters, below the 20-character minimum, so a snackbar appears and
        // nothing is stored.
        post(activity, "Too short");
        AppFixture.idle();
        assertEquals("Please enter minimum 20 characters in description",
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen report no connection even though this description
        // passes the length check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        post(activity, "Long enough to be posted, but offline");
        AppFixture.idle();
        assertEquals("No internet connection!",
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // Both failures leave the screen open and the posts node empty.
        assertFalse(activity.isFinishing());
        assertTrue(posts().isEmpty());
    }

    @Test
    public void topicsAreTheCommunities() {
        List<List<String>> topics = new ArrayList<>();
        // Subscribed before any community exists; only the last emission must list both.
        Dependencies.INSTANCE.getUploadPostService().getTopics().subscribe(topics::add);
        FeedTest.post("c1", "k1", uid, "normal", null, 1);
        FeedTest.post("c2", "k2", uid, "normal", null, 2);
        AppFixture.idle();
        // c1 and c2 appear in key order.
        assertEquals(Arrays.asList("c1", "c2"), topics.get(topics.size() - 1));
    }
}
