/*
 * Checks the main screen's navigation: each bottom tab swaps the fragment in the container, the
 * toolbar's profile item starts ProfileActivity, and the invite item starts an activity for a
 * result. Back must be pressed twice within a short window to leave, and a press after the window
 * has lapsed counts as a first press again.
 */
package com.garvanex.main;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.garvanex.AppFixture;
import com.garvanex.R;
import com.garvanex.communities.CommunitiesFragment;
import com.garvanex.conversation_list.ConversationListFragment;
import com.garvanex.profile.ProfileActivity;
import com.garvanex.received_messages.ReceivedMessagesFragment;
import com.garvanex.sent_messages.SentMessagesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void listsMenuAndDoubleBack() {
        AppFixture.reset();
        AppFixture.signIn("main@example.com", "Main Street");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppFixture.idle();
        // Communities is the tab shown at start.
        assertTrue(shown(main) instanceof CommunitiesFragment);
        main.findViewById(R.id.main_nav_sent).performClick();
        assertTrue(shown(main) instanceof SentMessagesFragment);
        main.findViewById(R.id.main_nav_received).performClick();
        assertTrue(shown(main) instanceof ReceivedMessagesFragment);
        main.findViewById(R.id.main_nav_conversations).performClick();
        assertTrue(shown(main) instanceof ConversationListFragment);
        main.findViewById(R.id.main_nav_communities).performClick();
        assertTrue(shown(main) instanceof CommunitiesFragment);

        Toolbar toolbar = main.findViewById(R.id.main_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.main_profile, 0);
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.main_invite, 0);
        // Invite goes through startActivityForResult, so its intent is read as one started for a
        // result.
        assertNotNull(shadowOf(main).getNextStartedActivityForResult());

        // Worked case: press, wait 3 seconds, and the second press does not finish, so the window
        // is shorter than 3 seconds; the third press, right after the second, finishes.
        main.onBackPressed();
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Every tab check reads the container after AppFixture.idle(), never straight after the click.
     */
    private static Fragment shown(MainActivity main) {
        AppFixture.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
