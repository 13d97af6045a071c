/*
 * Custom FrameLayout that renders one received message. The constructor reads an optional layout
 * attribute, and onFinishInflate inflates that layout into this view and looks up its text views
 * and block button. display then fills those views from a Message, so it may only run after
 * inflation, while the view fields are still null before onFinishInflate.
 */
package com.garvanex.received_messages.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garvanex.R;
import com.garvanex.Utils;
import com.garvanex.common.data_model.Message;

public class ReceivedMessageView extends FrameLayout {
    public ReceivedMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * This stays 0 when attrs is null, because init assigns it only inside the null check.
     */
    private int layoutResId;
    private TextView messengerTextView;
    private TextView messageTextView;
    private TextView timeTextView;
    /**
     * This is public so the view holder can install its own click listener on the button.
     */
    public ImageButton blockImageButton;

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout});
            // Index 0 is the single attribute requested on the previous line; the merge layout is
            // used when android:layout is not set.
            layoutResId = a.getResourceId(0, R.layout.merge_received_messages_item_view);

            // The TypedArray goes back to the framework here and must not be read afterwards.
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        inflate(getContext(), layoutResId, this);

        messengerTextView = findViewById(R.id.messengerTextView);
        messageTextView = findViewById(R.id.messageTextView);
        timeTextView = findViewById(R.id.timeTextView);
        blockImageButton = findViewById(R.id.block);
        // A long press only shows a short hint; returning true consumes the event so it does not
        // also count as a click.
        blockImageButton.setOnLongClickListener((v) -> {
            Toast.makeText(getContext(), "Block sender", Toast.LENGTH_SHORT).show();
            return true;
        });

    }

    public void display(Message message) {
        // Any non-null community id picks the "someone from" text with the community name, which
        // requires getCommunity() to be non-null whenever the id is set.
        if (message.getCommunityId() != null) {
            messengerTextView.setText(String.format("%s %s", getContext().getString(R.string.someone_from), message.getCommunity().getCommunityName()));
        } else {
            messengerTextView.setText(getContext().getString(R.string.someone_other_source));
        }
        messageTextView.setText(message.getText());
        timeTextView.setText(Utils.getPrettyTime(message.getTimestamp()));
    }
}
