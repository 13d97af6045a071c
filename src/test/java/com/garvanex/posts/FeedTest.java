/*
 * Exercises the community screen's posts page and the post service under Robolectric. post writes
 * CommunityPost records straight into communities/<id>/posts, and feed opens the community details
 * screen on its first page and returns the page's RecyclerView. The tests check holder kinds,
 * authors, paging, video volume across a lifecycle round trip, what a refresh inserts, and the
 * service's topic and entry streams. post and children are static and package-visible, so the
 * response and upload tests reuse them. pullToRefresh calls SwipeRefreshLayout's private listener
 * to start a refresh without any animation.
 */
package com.garvanex.posts;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvanex.AppFixture;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.common.adapter.DataAdapter;
import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.common.data_model.KeyValueModel;
import com.garvanex.common.holder.PostImageViewHolder;
import com.garvanex.common.holder.PostNormalViewHolder;
import com.garvanex.common.holder.PostVideoViewHolder;
import com.garvanex.community_details.CommunityDetailsActivity;
import com.garvanex.community_posts.service.CommunityPostService;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Before
    public void setUp() {
        AppFixture.reset();
        AppFixture.signIn("ann@example.com", "Ann");
        AppFixture.addUser("u1", "Tom");
        AppFixture.addUser("u2", "Ida");
        AppFixture.addUser("u3", "Vic");
    }

    /**
     * Only uid, file, type and a description of "post " plus the key are checked later; date is
     * assigned after construction and decides feed order.
     */
    static void post(String community, String key, String uid, String type, String file, long date) {
        CommunityPost post = new CommunityPost(uid, null, null, file, 0, 0, "post " + key, type, null, true);
        post.date = date;
        FirebaseDatabase.getInstance().getReference("communities").child(community).child("posts").child(key).setValue(post);
    }

    /**
     * The stored children of a database path, read once.
     */
    static List<DataSnapshot> children(String path) {
        // Copies the children into a list so callers can size and index it.
        List<DataSnapshot> children = new ArrayList<>();
        for (DataSnapshot child : AppFixture.read(path).getChildren()) children.add(child);
        return children;
    }

    /**
     * The posts page of the community screen.
     */
    static RecyclerView feed(String community) {
        return open(community).get().findViewById(R.id.postRecyclerView);
    }

    private static ActivityController<CommunityDetailsActivity> open(String community) {
        // The communityName extra is fixed; only the id varies between tests.
        ActivityController<CommunityDetailsActivity> screen = Robolectric.buildActivity(CommunityDetailsActivity.class,
                new Intent().putExtra("communityId", community).putExtra("communityName", "Riverside")).setup();
        ((ViewPager) screen.get().findViewById(R.id.container)).setCurrentItem(0);
        AppFixture.idle();
        // Returns the controller rather than the activity so a test can drive lifecycle steps
        // afterwards.
        return screen;
    }

    @Test
    public void feedShowsEachKindWithItsAuthorAndLoadsOlderPosts() {
        // Posts k01 to k24 by Tom get dates 1 to 24, then a video by Vic at 25, an image by Ida at
        // 26 and a normal post by Tom at 27; zero-padded keys keep key order equal to date order.
        for (int i = 1; i <= 24; i++) post("c1", String.format("k%02d", i), "u1", "normal", null, i);
        post("c1", "k25", "u3", "video", "file:///videos/v.mp4", 25);
        post("c1", "k26", "u2", "image", "file:///images/i.png", 26);
        post("c1", "k27", "u1", "normal", null, 27);
        AppFixture.idle();

        RecyclerView list = feed("c1");
        // Newest first, the first page holds k27 down to k03, 25 posts, which leaves k02 and k01
        // for the older load.
        assertEquals(25, list.getAdapter().getItemCount());
        // The first three are k27 normal by Tom, k26 image by Ida and k25 video by Vic, in the
        // index order of both arrays.
        Class<?>[] kinds = {PostNormalViewHolder.class, PostImageViewHolder.class, PostVideoViewHolder.class};
        String[] names = {"Tom", "Ida", "Vic"};
        for (int i = 0; i < 3; i++) {
            // Each position is scrolled into view first because a holder that is off screen is not
            // bound.
            list.scrollToPosition(i);
            AppFixture.idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            assertTrue(kinds[i].isInstance(holder));
            assertEquals(names[i], ((TextView) holder.itemView.findViewById(R.id.userName)).getText().toString());
        }

        // scrolling to the end loads the two older posts
        list.scrollToPosition(24);
        AppFixture.idle();
        assertEquals(27, list.getAdapter().getItemCount());
        assertEquals("post k01", ((DataAdapter) list.getAdapter()).getPosts().get(26).description);
    }

    @Test
    public void videoPlaysMutedAndATapUnmutesItAlsoAfterTheScreenWasLeft() {
        post("c2", "k1", "u3", "video", "file:///videos/v.mp4", 1);
        AppFixture.idle();
        ActivityController<CommunityDetailsActivity> screen = open("c2");
        RecyclerView list = screen.get().findViewById(R.id.postRecyclerView);
        // Position 0 is the only post, a video, and it starts playing with the muted icon.
        PostVideoViewHolder video = (PostVideoViewHolder) list.findViewHolderForAdapterPosition(0);
        ImageView volume = video.itemView.findViewById(R.id.volumeStatusImageView);
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.ic_volume_off_white_24dp, shadowOf(volume.getDrawable()).getCreatedFromResId());

        // another screen on top (a post's responses), then back
        screen.pause().stop().restart().start().resume();
        list.requestLayout();
        AppFixture.idle();
        assertTrue(video.isPlaying());
        // A tap on the item switches the icon to volume-up.
        video.itemView.performClick();
        assertEquals(R.drawable.ic_volume_up_white_24dp, shadowOf(volume.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aNewPostShowsFirstAfterARefreshAndARenameAddsNoPost() throws Exception {
        post("c3", "k1", "u1", "normal", null, 1);
        post("c3", "k2", "u2", "normal", null, 2);
        AppFixture.idle();
        RecyclerView list = feed("c3");
        List<Integer> inserted = new ArrayList<>();
        // Records the start of every insertion after the first load, showing exactly where the
        // refresh adds rows.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        // the author of k1 renames themselves, then a new post is fetched by a refresh
        AppFixture.addUser("u1", "Tom Hale");
        post("c3", "k3", "u3", "normal", null, 3);
        pullToRefresh((SwipeRefreshLayout) list.getParent());

        // Exactly one insertion, at the top; an extra insertion for the rename, or k3 appended at
        // the end, would change this list.
        assertEquals(Collections.singletonList(0), inserted);
        String[] shown = {"post k3", "post k2", "post k1"};
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(i);
            AppFixture.idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            assertEquals(shown[i], ((TextView) holder.itemView.findViewById(R.id.expandable_text)).getText().toString());
        }
    }

    @Test
    public void topicsAndTaggedEntriesHoldOnlyTheLatestSnapshot() {
        // Taken from the shared dependency holder, so it reads the same database that the fixture
        // reset.
        CommunityPostService service = Dependencies.INSTANCE.getCommunityPostService();
        List<List<String>> topics = new ArrayList<>();
        List<List<KeyValueModel>> tagged = new ArrayList<>();
        // Both streams may emit several lists, so only the last emission of each is checked.
        service.getTopics().subscribe(topics::add);
        service.syncPosts("t1").subscribe(tagged::add);
        // The entries are written directly under communities/t1, with no posts child.
        DatabaseReference entry = FirebaseDatabase.getInstance().getReference("communities").child("t1").child("a");
        // The entry at key a is written twice; the latest list must hold only k2, not both k1 and
        // k2.
        entry.setValue(new KeyValueModel("k1"));
        AppFixture.idle();
        entry.setValue(new KeyValueModel("k2"));
        AppFixture.idle();

        // t1 is the only community present, so the topic list is exactly [t1].
        assertEquals(Collections.singletonList("t1"), topics.get(topics.size() - 1));
        List<KeyValueModel> entries = tagged.get(tagged.size() - 1);
        assertEquals(1, entries.size());
        assertEquals("k2", entries.get(0).getKey());
    }

    /**
     * The refresh a pull on the list starts once its animation ends; no animation frames are drawn
     * here, so the layout's refresh listener is called as that end would call it.
     */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // Reads the support library's private mListener field by reflection; the helper depends on
        // that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Lets the refresh's database reads and adapter updates complete.
        AppFixture.idle();
    }
}
