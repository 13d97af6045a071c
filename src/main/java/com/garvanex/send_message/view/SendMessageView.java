/*
 * Custom LinearLayout that renders the send-message screen and forwards input to the attached
 * action listener. After inflation it wires the toolbar's back arrow. attach registers the text
 * watcher and the post click handler, and detach removes them. Tapping post hides the keyboard and
 * validates the text. Invalid text shows an error snackbar and a shake; valid text is submitted
 * and followed by a toast.
 */
package com.garvanex.send_message.view;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.garvanex.R;
import com.garvanex.Utils;
import com.garvanex.user.data_model.User;

public class SendMessageView extends LinearLayout implements SendMessageDisplayer {

    private EditText messageEditText;
    private CoordinatorLayout sendMessageLayout;
    private Toolbar toolbar;

    private AppCompatActivity appCompatActivity;
    /**
     * Set by attach. The click and text callbacks call it without a null check, so attach must run
     * before any input arrives.
     */
    private SendMessageActionListener actionListener;

    private final OnClickListener navigationClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            actionListener.onUpPressed();
        }
    };

    private final OnClickListener postClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Runs the whole submit flow on every tap, even while the button is shown inactive;
            // validate is the only guard.
            setSubmitClickListener();
        }
    };



    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Trims before measuring, so "   " reports 0 while " hi " reports 2.
            String messageString = editable.toString().trim();
            actionListener.onMessageLengthChanged(messageString.length());

        }
    };



    User user;
    ImageView postButton;
    String messageText;
    TextView userName;

    public SendMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();

        // Inflates the merge layout into this view itself; the child views exist only after this
        // call, and every findViewById below depends on it.
        inflate(getContext(), R.layout.merge_send_message_view, this);

        sendMessageLayout = (CoordinatorLayout) findViewById(R.id.sendMessageLayout);

        postButton = (ImageView) findViewById(R.id.postButton);
        messageEditText = (EditText) findViewById(R.id.imageDescription);
        userName = (TextView) findViewById(R.id.userName);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(navigationClickListener);

    }

    @Override
    public void setupUserDetails(User self, User toUser) {
        this.user = self;
        // The toolbar shows the recipient's name and the userName text shows the signed-in sender.
        toolbar.setTitle("Send to " + toUser.getName());
        userName.setText(self.getName());
    }


    @Override
    public void attach(SendMessageDisplayer.SendMessageActionListener actionListener, AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
        this.actionListener = actionListener;
        messageEditText.addTextChangedListener(textWatcher);
        postButton.setOnClickListener(postClickListener);
    }

    @Override
    public void detach(SendMessageDisplayer.SendMessageActionListener actionListener) {
        messageEditText.removeTextChangedListener(textWatcher);
        postButton.setOnClickListener(null);
    }

    @Override
    public void enableInteraction() {
        // Activated changes only the button's drawable state; clicks still reach postClickListener
        // either way.
        postButton.setActivated(true);
    }

    @Override
    public void disableInteraction() {
        postButton.setActivated(false);
    }

    private void setSubmitClickListener() {
        Utils.hideSoftKeyboard(appCompatActivity);
        // Stores the raw untrimmed text; validate trims only for its check, and the untrimmed text
        // is what gets submitted.
        messageText = messageEditText.getText().toString();
        if (validate()){
            sendMessage();
        }
    }

    private boolean validate() {
        // Rejects empty and whitespace-only text, e.g. "  " trims to "" and fails.
        if (messageText.trim().equals("") || messageText.length() < 1) {
            showSnackbar("Please write something");
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake_error);
            postButton.startAnimation(shake);
            return false;
        }

        return true;
    }

    private void showSnackbar(String message) {
        // A long-duration snackbar with white text on the app's error colour background.
        TSnackbar snackBar = TSnackbar.make(sendMessageLayout, message, TSnackbar.LENGTH_LONG);
        snackBar.setActionTextColor(Color.WHITE);
        View snackBarView = snackBar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(appCompatActivity, R.color.errorColor));
        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackBar.show();
    }

    private void sendMessage() {
        actionListener.onSubmitMessage(messageText);
        // The toast appears as soon as the listener returns, whether or not storage succeeded.
        Toast.makeText(getContext(), "Appreciations for being honest", Toast.LENGTH_SHORT).show();
    }


}
