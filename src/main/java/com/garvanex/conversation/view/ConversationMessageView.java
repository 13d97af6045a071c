package com.garvanex.conversation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvanex.R;
import com.garvanex.conversation.data_model.Message;

/**
 * One chat message: its text and the time it was sent.
 */
public class ConversationMessageView extends LinearLayout {

    private TextView messageTextView;
    private TextView timeTextView;

    public ConversationMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageTextView = findViewById(R.id.chatMessageTextView);
        timeTextView = findViewById(R.id.chatTimeTextView);
    }

    /**
     * The timestamp's fields are year/month/day/hour/minute/...; the time shows as hour:minute.
     */
    public void display(Message message) {
        messageTextView.setText(message.getText());
        String[] fields = message.getTimestamp().split("/");
        timeTextView.setText(fields[3] + ":" + fields[4]);
    }
}
