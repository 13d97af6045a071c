/*
 * Binds one response and its author to views that are found once inflation ends. The date view is
 * optional: in a layout without it the field stays null and display skips it, so the same class
 * serves both kinds of layout.
 */
package com.garvanex.response.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvanex.R;
import com.garvanex.Utils;
import com.garvanex.response.data_model.Message;
import com.garvanex.user.data_model.User;

/**
 * One response: its author's picture and name, the text and, in the layouts that start a new day,
 * a date line.
 */
public class MessageView extends LinearLayout {

    private ImageView pictureImageView;
    private TextView nameTextView;
    private TextView messageTextView;
    private TextView dateTextView;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In a layout that has no date view, findViewById returns null here, and that null is what
        // display checks.
        pictureImageView = (ImageView) findViewById(R.id.posts_responsePicture);
        nameTextView = (TextView) findViewById(R.id.posts_responseName);
        messageTextView = (TextView) findViewById(R.id.posts_responseText);
        dateTextView = (TextView) findViewById(R.id.posts_responseDate);
    }

    public void display(User user, Message message) {
        // The author's record supplies the picture and name; the message supplies only the text
        // and the timestamp.
        Utils.loadImageElseBlack(user.getImage(), pictureImageView, getContext());
        nameTextView.setText(user.getName());
        messageTextView.setText(message.getText());
        if (dateTextView != null) {
            dateTextView.setText(Utils.getDate(message.getTimestamp()));
        }
    }
}
