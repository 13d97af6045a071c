/*
 * Chat screen widget. After inflation it finds its child views and gives the message list a
 * bottom-anchored layout and the message adapter. attach() then wires the text field, send button
 * and toolbar to an action listener and the hosting activity. Incoming calls update the screen:
 * display and addToDisplay for messages, setupToolbar and the typing toggles for the header, and
 * setRequestStatus, which may open a bottom sheet that cannot be cancelled. attach must run after
 * inflation and before any input or request status, because the listeners and the sheet use what
 * it stores; detach clears them again.
 */
package com.garvanex.conversation.view;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvanex.Constants;
import com.garvanex.R;
import com.garvanex.Utils;
import com.garvanex.conversation.data_model.Chat;
import com.garvanex.conversation.data_model.Message;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * UI for the chat window
 */
public class ConversationView extends LinearLayout implements ConversationDisplayer {

    private View rootView;
    private View linearLayout;
    private EditText messageEditText;
    private ImageButton sendButton;
    private RecyclerView messageRecyclerView;
    private Toolbar toolbar;
    private TextView nameTextView;
    private TextView lastSeenTextView;
    private CircleImageView profileImageView;

    /**
     * Kept so showTyping and hideTyping can redraw the toolbar subtitle without the caller passing
     * the time again; 0 means the other user is online.
     */
    private long lastSeen;

    private ConversationMessageAdapter conversationMessageAdapter;

    private ConversationActionListener actionListener;

    private SendChatRequestBottomSheetDialogFragment dialogFragment;
    private AppCompatActivity appCompatActivity;

    public ConversationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Created here, before inflation, because onFinishInflate hands this adapter to the
        // RecyclerView.
        conversationMessageAdapter = new ConversationMessageAdapter(LayoutInflater.from(context));
    }

    /**
     * This is the initialization function of this ConversationView.They refer to the layout views and give them variables
     * The layoutManager for the recyclerView is set to linearLayoutManager
     * The StackFromEnd is set to true so the message list fills from the bottom.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


        // Adds the layout's children to this LinearLayout itself; every findViewById below depends
        // on this having run first.
        inflate(getContext(), R.layout.merge_conversation_view, this);
        // root view
        rootView = getRootView();
        linearLayout = findViewById(R.id.linearLayout);
        messageEditText = (EditText) findViewById(R.id.messageEditText);
        sendButton = (ImageButton) findViewById(R.id.sendButton);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The profile image, name and last-seen views are looked up through the toolbar that holds
        // them.
        profileImageView = (CircleImageView) toolbar.findViewById(R.id.profileImageView);
        nameTextView = (TextView) toolbar.findViewById(R.id.nameTextView);
        lastSeenTextView = (TextView) toolbar.findViewById(R.id.lastSeenTextView);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        messageRecyclerView = (RecyclerView) findViewById(R.id.messageRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setStackFromEnd(true);
        messageRecyclerView.setLayoutManager(linearLayoutManager);
        messageRecyclerView.setAdapter(conversationMessageAdapter);
    }

    /**
     * Function to set message request status
     */
    @Override
    public void setRequestStatus(String status) {
        // A missing status is handled like an unknown one: the sheet offers to send a request
        // using the SEND view type.
        if (status == null) {
            showSendRequestBottomSheet("You both are not yet connected. Would you like to send request?", Constants.FIREBASE_CHAT_REQUEST_STATUS_SEND);
        } else {
            switch (status) {
                // Each of these statuses passes itself as the view type. The sheet therefore shows
                // the accept panel only for RECEIVED, and a back-only panel for PENDING, REJECTED
                // and SENT.
                case Constants.FIREBASE_CHAT_REQUEST_STATUS_PENDING:
                    showSendRequestBottomSheet("Your contact request is pending", status);
                    break;
                case Constants.FIREBASE_CHAT_REQUEST_STATUS_REJECTED:
                    showSendRequestBottomSheet("Your contact request is rejected", status);
                    break;
                case Constants.FIREBASE_CHAT_REQUEST_STATUS_SENT:
                    showSendRequestBottomSheet("Your contact request is still pending", status);
                    break;
                case Constants.FIREBASE_CHAT_REQUEST_STATUS_RECEIVED:
                    showSendRequestBottomSheet("Please accept request to connect", status);
                    break;
                // Connected users get no sheet, so the chat stays usable.
                case Constants.FIREBASE_CHAT_REQUEST_STATUS_ACCEPTED:
                    break;
                default:
                    showSendRequestBottomSheet("You both are not yet connected. Would you like to send request?", Constants.FIREBASE_CHAT_REQUEST_STATUS_SEND);
                    break;
            }
        }
    }

    /**
     * function to display all the messages
     * Scrolls the RecyclerView to the last element
     */
    @Override
    public void display(Chat chat, String userId) {
        conversationMessageAdapter.update(chat, userId);
        // Scrolls to the last message while guarding the empty list: with 5 items the position is
        // 4, and with none it stays 0.
        int position = conversationMessageAdapter.getItemCount() == 0 ? 0 : (conversationMessageAdapter.getItemCount() - 1);
        messageRecyclerView.scrollToPosition(position);
    }

    /**
     * Adds one more message to display in the recyclerview
     */
    @Override
    public void addToDisplay(Message message, String userId) {
        conversationMessageAdapter.add(message, userId);
        // Same guard as in display, so each newly added message is brought into view.
        int position = conversationMessageAdapter.getItemCount() == 0 ? 0 : (conversationMessageAdapter.getItemCount() - 1);
        messageRecyclerView.scrollToPosition(position);
    }

    @Override
    public void setupToolbar(String name, String url, long lastSeen) {
        this.lastSeen = lastSeen;
        Utils.loadImageElseWhite(url, profileImageView, getContext());
        this.nameTextView.setText(name);
        setLastSeenTextView(lastSeen, false);
    }

    @Override
    public void showTyping() {
        setLastSeenTextView(lastSeen, true);
    }

    @Override
    public void hideTyping() {
        setLastSeenTextView(lastSeen, false);
    }

    private void setLastSeenTextView(long lastSeen, boolean isTyping) {
        if (!isTyping) {
            // Any nonzero value is read as epoch milliseconds and formatted below.
            if (lastSeen == 0) {
                lastSeenTextView.setText(R.string.chat_toolbar_lastseen_online);
            } else {
                // Splitting on "/" yields five fields in the order year, month, day, hour, minute,
                // so hour 14 and minute 05 become "14:05". The formatter uses the device's default
                // locale and time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd/HH/mm");
                Date date = new Date(lastSeen);
                String lastSeenFormatted = formatter.format(date);
                String currentTimeFormatted = Utils.getCurrentTimestamp();

                String[] lastSeenDate = lastSeenFormatted.split("/");
                String[] currentTimeDate = currentTimeFormatted.split("/");

                // Same day is decided by joining year, month and day from both strings. This only
                // matches if Utils.getCurrentTimestamp uses the same slash-separated order. Today
                // shows only the time; other days add the day and month.
                if ((lastSeenDate[0] + lastSeenDate[1] + lastSeenDate[2]).equals(currentTimeDate[0] + currentTimeDate[1] + currentTimeDate[2])) {
                    String lastSeenText = getResources().getString(R.string.chat_toolbar_lastseen_offline_today);
                    // The string resources hold the literal words "time" and "date" as
                    // placeholders, and replace swaps every occurrence.
                    lastSeenText = lastSeenText.replace("time", lastSeenDate[3] + ":" + lastSeenDate[4]);
                    lastSeenTextView.setText(lastSeenText);
                } else {
                    String lastSeenText = getResources().getString(R.string.chat_toolbar_lastseen_offline);
                    lastSeenText = lastSeenText.replace("date", lastSeenDate[2] + "/" + lastSeenDate[1]);
                    lastSeenText = lastSeenText.replace("time", lastSeenDate[3] + ":" + lastSeenDate[4]);
                    lastSeenTextView.setText(lastSeenText);
                }
            }
        } else {
            // Typing text replaces the last-seen line until hideTyping rebuilds it from the stored
            // value.
            lastSeenTextView.setText(getResources().getString(R.string.chat_textview_typing));
        }
    }

    @Override
    public void attach(ConversationDisplayer.ConversationActionListener conversationActionListener, AppCompatActivity appCompatActivity) {
        // The activity is kept for its fragment manager, which the request sheet needs when it is
        // shown.
        this.actionListener = conversationActionListener;
        this.appCompatActivity = appCompatActivity;
        messageEditText.addTextChangedListener(textWatcher);
        sendButton.setOnClickListener(submitClickListener);
        toolbar.setNavigationOnClickListener(navigationClickListener);
        // Menu clicks are forwarded to the activity's own onOptionsItemSelected.
        toolbar.setOnMenuItemClickListener(appCompatActivity::onOptionsItemSelected);
    }

    @Override
    public void detach(ConversationActionListener conversationActionListener) {
        // The view listeners are removed before the action listener is set to null, so no callback
        // from these views reaches it afterwards.
        sendButton.setOnClickListener(null);
        messageEditText.removeTextChangedListener(textWatcher);
        toolbar.setOnMenuItemClickListener(null);
        toolbar.setNavigationOnClickListener(null);
        this.actionListener = null;
    }

    @Override
    public void enableInteraction() {
        // Only the send button is toggled; the text field stays editable, so length reports keep
        // arriving.
        sendButton.setEnabled(true);
    }

    /**
     * disable interaction with messages viz. sending them
     */
    @Override
    public void disableInteraction() {
        sendButton.setEnabled(false);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Reports the trimmed length, so "  hi " counts as 2 and whitespace-only input counts
            // as 0.
            actionListener.onMessageLengthChanged(editable.toString().trim().length());
        }
    };

    private final OnClickListener submitClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sends the trimmed text and then clears the field; clearing fires afterTextChanged
            // again, which reports a length of 0.
            actionListener.onSubmitMessage(messageEditText.getText().toString().trim());
            messageEditText.setText("");
        }
    };

    private final OnClickListener navigationClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The toolbar's back arrow.
            actionListener.onUpPressed();
        }
    };

    private void showSendRequestBottomSheet(String message, String viewType) {
        // A new sheet is created for each status shown, and the field holds only the latest one.
        dialogFragment = new SendChatRequestBottomSheetDialogFragment();
        dialogFragment.show(appCompatActivity.getSupportFragmentManager(), "Send chat request");
        // Not cancelable, so back or an outside touch does not close it; the sheet is left only
        // through its buttons.
        dialogFragment.setCancelable(false);
        // These setters run after show() and still take effect. show() commits a fragment
        // transaction that runs later, and the sheet reads the type and message only when its
        // dialog's show listener fires.
        dialogFragment.setViewType(message, viewType);
        dialogFragment.setBehavior(actionListener);
    }
}
