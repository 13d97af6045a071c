/*
 * Drives the one-to-one chat screen through Robolectric, playing both members in turn by switching
 * who is signed in before each one opens the screen. The first test walks a contact request from
 * send to accept, then checks the send button's enabling, the unread counters, the typing and
 * online status, and which side each message sits on in both members' lists. The second test
 * starts from an accepted contact and works the toolbar menu: going anonymous, deleting the
 * contact and blocking. Each action is followed by AppFixture.idle() before its outcome is read
 * from the views or from database paths.
 */
package com.garvanex.conversation;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.AppFixture;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.conversation.database.FirebaseConversationDatabase;
import com.garvanex.conversation.view.SendChatRequestBottomSheetDialogFragment;
import com.garvanex.send_message.SendMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    /**
     * Uids returned by AppFixture.signIn in setUp; the tests use them both as intent extras and as
     * path segments such as chat/requestStatus/<ann>/<bob>.
     */
    private String ann;
    private String bob;

    @Before
    public void setUp() {
        AppFixture.reset();
        ann = AppFixture.signIn("ann@example.com", "Ann");
        bob = AppFixture.signIn("bob@example.com", "Bob");
    }

    /**
     * Starts the screen as sender talking to destination through the "sender" and "destination"
     * extras, runs setup() to bring it to resumed, and idles before returning the controller so
     * callers can recreate, stop or destroy it.
     */
    private ActivityController<ConversationActivity> open(String sender, String destination) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra("sender", sender).putExtra("destination", destination);
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        AppFixture.idle();
        return controller;
    }

    /**
     * Finds the request sheet by its fragment tag; this returns null once no sheet is shown, which
     * the tests use as proof that the two members are connected.
     */
    private static SendChatRequestBottomSheetDialogFragment sheet(ConversationActivity activity) {
        return (SendChatRequestBottomSheetDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Send chat request");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Object value(String path) {
        return AppFixture.read(path).getValue();
    }

    @Test
    public void requestAcceptAndExchangeMessages() {
        // The chat node is keyed by chatId(ann, bob), and each member's unread counter is read
        // under it.
        String chat = "chat/" + FirebaseConversationDatabase.chatId(ann, bob);
        // setUp signed Bob in last, so Ann signs in again to become the current user before her
        // screen opens.
        AppFixture.signIn("ann@example.com", "Ann");
        ActivityController<ConversationActivity> annController = open(ann, bob);
        // Turning the device rebuilds the screen, and the sheet with it.
        annController.recreate();
        AppFixture.idle();
        ConversationActivity annChat = annController.get();
        assertEquals("Bob", text(annChat.getWindow().getDecorView(), R.id.nameTextView));
        View sheet = sheet(annChat).getView();
        assertEquals("You both are not yet connected. Would you like to send request?", text(sheet, R.id.messageTextView));
        sheet.findViewById(R.id.sendRequestButton).performClick();
        AppFixture.idle();
        // Sending records the status under the sender first: requestStatus/<ann>/<bob> becomes
        // "sent".
        assertEquals("sent", value("chat/requestStatus/" + ann + "/" + bob));
        // The sheet's view is looked up again instead of reused, so the pending message is read
        // from whatever sheet is shown after the send.
        sheet = sheet(annChat).getView();
        assertEquals("Your contact request is still pending", text(sheet, R.id.messageTextView));
        sheet.findViewById(R.id.backButton).performClick();
        assertTrue(annChat.isFinishing());
        annController.pause().stop().destroy();

        // Bob now acts; his screen finds Ann's pending request and offers to accept it instead of
        // sending one.
        AppFixture.signIn("bob@example.com", "Bob");
        ConversationActivity bobChat = open(bob, ann).get();
        sheet = sheet(bobChat).getView();
        assertEquals("Please accept request to connect", text(sheet, R.id.messageTextView));
        sheet.findViewById(R.id.acceptButton).performClick();
        AppFixture.idle();
        assertNull(sheet(bobChat));
        View send = bobChat.findViewById(R.id.sendButton);
        // The send button stays disabled until the field holds non-blank text: empty and two
        // spaces both keep it off, and "Hi Ann" turns it on.
        assertFalse(send.isEnabled());
        EditText edit = bobChat.findViewById(R.id.messageEditText);
        edit.setText("  ");
        assertFalse(send.isEnabled());
        edit.setText("Hi Ann");
        assertTrue(send.isEnabled());
        send.performClick();
        AppFixture.idle();
        // A successful send clears the field, and the button is disabled again.
        assertEquals("", edit.getText().toString());
        assertFalse(send.isEnabled());
        // Bob's one message leaves Ann with an unread count of 1; opening the chat as Ann below
        // brings it back to 0.
        assertEquals(1L, value(chat + "/unreadCount/" + ann));

        AppFixture.signIn("ann@example.com", "Ann");
        annChat = open(ann, bob).get();
        assertNull(sheet(annChat));
        assertEquals(0L, value(chat + "/unreadCount/" + ann));
        EditText annEdit = annChat.findViewById(R.id.messageEditText);
        annEdit.setText("Hello Bob");
        AppFixture.idle();
        // While Ann has text in her field, Bob's still-open screen shows "typing…"; after her send
        // it shows "online" again.
        assertEquals("typing…", text(bobChat.getWindow().getDecorView(), R.id.lastSeenTextView));
        annChat.findViewById(R.id.sendButton).performClick();
        AppFixture.idle();
        assertEquals("online", text(bobChat.getWindow().getDecorView(), R.id.lastSeenTextView));
        // Bob has the chat open when Ann's message arrives, so his counter stays at 0.
        assertEquals(0L, value(chat + "/unreadCount/" + bob));

        RecyclerView annMessages = annChat.findViewById(R.id.messageRecyclerView);
        RecyclerView bobMessages = bobChat.findViewById(R.id.messageRecyclerView);
        for (RecyclerView messages : new RecyclerView[]{annMessages, bobMessages}) {
            // A RecyclerView has no view holders until it is measured and laid out, so
            // findViewHolderForAdapterPosition would return null without these two calls.
            messages.measure(0, 0);
            messages.layout(0, 0, 480, 800);
            assertEquals(2, messages.getAdapter().getItemCount());
        }
        // Both lists hold the two messages in send order. Each member's own messages sit on the
        // right and the partner's on the left, so Bob's "Hi Ann" is on the right of his screen and
        // on the left of Ann's.
        assertMessage(annMessages, 0, "Hi Ann", Gravity.LEFT);
        assertMessage(annMessages, 1, "Hello Bob", Gravity.RIGHT);
        assertMessage(bobMessages, 0, "Hi Ann", Gravity.RIGHT);
        assertMessage(bobMessages, 1, "Hello Bob", Gravity.LEFT);
    }

    @Test
    public void menuGoesAnonymousDeletesAndBlocks() {
        // The request is sent and accepted through the service directly, so Ann's screen opens
        // already connected and shows no sheet.
        Dependencies.INSTANCE.getConversationService().sendChatRequest(bob, ann);
        Dependencies.INSTANCE.getConversationService().acceptRequest(ann, bob);
        AppFixture.signIn("ann@example.com", "Ann");
        ActivityController<ConversationActivity> annController = open(ann, bob);
        ConversationActivity annChat = annController.get();
        assertNull(sheet(annChat));
        // One bar: Up, the partner's name, the menu, and no app name.
        Toolbar bar = annChat.findViewById(R.id.toolbar);
        assertEquals("Bob", text(bar, R.id.nameTextView));
        assertNotNull(bar.getNavigationIcon());
        assertNotNull(bar.getMenu().findItem(R.id.block));
        assertTrue(TextUtils.isEmpty(bar.getTitle()));

        // Going anonymous hands off to SendMessageActivity, with the partner's uid as "toUserId".
        bar.getMenu().performIdentifierAction(R.id.go_anonymous, 0);
        Intent anonymous = shadowOf(annChat).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName(), anonymous.getComponent().getClassName());
        assertEquals(bob, anonymous.getStringExtra("toUserId"));
        // The chat is left and shown again; the bar's menu must still answer.
        annController.pause().stop().restart().start().resume();

        // The bar found before the stop and restart is used again, which proves its menu still
        // acts after the screen comes back.
        bar.getMenu().performIdentifierAction(R.id.delete_contact, 0);
        AppFixture.idle();
        // Deleting removes the request status in both directions, so the screen falls back to
        // offering a new request.
        assertNull(value("chat/requestStatus/" + ann + "/" + bob));
        assertNull(value("chat/requestStatus/" + bob + "/" + ann));
        assertEquals("You both are not yet connected. Would you like to send request?",
                text(sheet(annChat).getView(), R.id.messageTextView));

        // Blocking asks first; only the dialog's positive button carries it out, after which the
        // screen is finishing.
        bar.getMenu().performIdentifierAction(R.id.block, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppFixture.idle();
        assertTrue(annChat.isFinishing());
        // Blocks are mirrored: each member gets an entry under users/<self>/blocked/<other> whose
        // "key" holds the other member's uid.
        assertEquals(ann, ((Map<?, ?>) value("users/" + bob + "/blocked/" + ann)).get("key"));
        assertEquals(bob, ((Map<?, ?>) value("users/" + ann + "/blocked/" + bob)).get("key"));
    }

    /**
     * Checks the text and the side of the row at position. The layout's gravity is resolved for
     * left-to-right, so START and END become LEFT and RIGHT, and is then masked to its horizontal
     * bits. For example, END|CENTER_VERTICAL resolves to RIGHT|CENTER_VERTICAL, and the mask
     * leaves RIGHT.
     */
    private static void assertMessage(RecyclerView messages, int position, String text, int side) {
        View item = messages.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(text, text(item, R.id.chatMessageTextView));
        int gravity = Gravity.getAbsoluteGravity(((LinearLayout) item).getGravity(), View.LAYOUT_DIRECTION_LTR);
        assertEquals(side, gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
}
