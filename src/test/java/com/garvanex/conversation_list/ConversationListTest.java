/*
 * Builds the state of the contact list through the conversation service, then checks the
 * conversations tab of the main screen row by row. Bob is a connected contact who sent two
 * messages, and Carl only has a request waiting for Ann, so the list shows two rows: Bob with his
 * latest message and an unread count of 2, and Carl with a pending-request line and no count.
 * Tapping Bob's row opens the chat with Ann as sender and Bob as destination. Once that screen has
 * run, Bob's count is gone from the list.
 */
package com.garvanex.conversation_list;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvanex.AppFixture;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.conversation.ConversationActivity;
import com.garvanex.conversation.data_model.Message;
import com.garvanex.conversation.database.FirebaseConversationDatabase;
import com.garvanex.conversation.service.ConversationService;
import com.garvanex.main.MainActivity;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @Test
    public void listsContactsWithLastMessageUnreadCountAndPendingRequest() {
        AppFixture.reset();
        // addUser takes the uid directly, so "bob" and "carl" serve as uids both in the service
        // calls and in the expected extras.
        AppFixture.addUser("bob", "Bob");
        AppFixture.addUser("carl", "Carl");
        String ann = AppFixture.signIn("ann@example.com", "Ann");
        ConversationService chat = Dependencies.INSTANCE.getConversationService();
        chat.sendChatRequest("bob", ann);
        chat.acceptRequest(ann, "bob");
        chat.sendMessage(FirebaseConversationDatabase.chatId("bob", ann), new Message("bob", ann, "Hi"));
        AppFixture.idle();
        // Sent after the first message, this one becomes the row's text, and the two messages
        // together make the count of 2.
        chat.sendMessage(FirebaseConversationDatabase.chatId("bob", ann), new Message("bob", ann, "See you at eight"));
        chat.sendChatRequest("carl", ann);
        AppFixture.idle();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppFixture.idle();
        ((BottomNavigationViewEx) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_nav_conversations);
        AppFixture.idle();
        RecyclerView list = main.findViewById(R.id.chatListRecyclerView);
        // Measuring and laying out the list creates the view holders that
        // findViewHolderForAdapterPosition reads.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        View bob = list.findViewHolderForAdapterPosition(0).itemView;
        assertRow(bob, "Bob", "See you at eight", "2");
        assertRow(list.findViewHolderForAdapterPosition(1).itemView, "Carl", "Contact request pending your answer", null);

        bob.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ann, open.getStringExtra("sender"));
        assertEquals("bob", open.getStringExtra("destination"));
        assertNotNull(Robolectric.buildActivity(ConversationActivity.class, open).setup().get());
        AppFixture.idle();
        // The list is laid out again so that the row rebound after opening the chat is the one
        // checked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertRow(list.findViewHolderForAdapterPosition(0).itemView, "Bob", "See you at eight", null);
    }

    /**
     * A badge that is not visible is compared as null, so an expected null matches a hidden badge
     * whatever text it still holds.
     */
    private static void assertRow(View row, String name, String message, String unread) {
        assertEquals(name, ((TextView) row.findViewById(R.id.chatListNameTextView)).getText().toString());
        assertEquals(message, ((TextView) row.findViewById(R.id.chatListMessageTextView)).getText().toString());
        TextView unreadView = row.findViewById(R.id.chatListUnreadTextView);
        assertEquals(unread, unreadView.getVisibility() == View.VISIBLE ? unreadView.getText().toString() : null);
    }
}
