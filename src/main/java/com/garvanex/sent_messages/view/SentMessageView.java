/*
 * Row view for one sent message. The layout resource is read from the android:layout XML attribute
 * at construction and inflated into this FrameLayout once inflation finishes, and the child views
 * are looked up then. display fills the sender line, the text, a relative time and the recipient's
 * avatar from a Message whose recipient User is already set.
 */
package com.garvanex.sent_messages.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvanex.R;
import com.garvanex.Utils;
import com.garvanex.common.data_model.Message;

import de.hdodenhof.circleimageview.CircleImageView;

public class SentMessageView extends FrameLayout {
    private TextView messengerTextView;
    private TextView messageTextView;
    private TextView timeTextView;
    private CircleImageView profileImageView;
    /**
     * Read from android:layout, falling back to merge_sent_messages_item_view when that attribute
     * is absent.
     */
    private int layoutResId;
    public SentMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            int[] attributeNamesArray = {
                    android.R.attr.layout
            };

            TypedArray typedArray = context.obtainStyledAttributes(attrs, attributeNamesArray);
            // Index 0 refers to the only entry in attributeNamesArray.
            layoutResId = typedArray.getResourceId(0, R.layout.merge_sent_messages_item_view);
            // TypedArray instances must be recycled after use.
            typedArray.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are inflated and looked up here, so display works only after this has run.
        View.inflate(getContext(), layoutResId, this);

        messengerTextView = (TextView) findViewById(R.id.messengerTextView);
        messageTextView = (TextView) findViewById(R.id.messageTextView);
        timeTextView = (TextView) findViewById(R.id.timeTextView);
        profileImageView = (CircleImageView) findViewById(R.id.profileImageView);
    }

    public void display(Message message) {
        // A community id selects the wording, for example "Sent to <name> from <community name>";
        // without one the line reads "Sent to <name> via link or other source".
        if (message.getCommunityId()!=null) {
            this.messengerTextView.setText(String.format("%s %s %s %s","Sent to",message.getToUser().getName(),"from",message.getCommunity().getCommunityName()));
        } else {
            this.messengerTextView.setText(String.format("%s %s %s","Sent to",message.getToUser().getName(),"via link or other source"));
        }

        this.messageTextView.setText(message.getText());
        this.timeTextView.setText(Utils.getPrettyTime(message.getTimestamp()));
        // Needs getToUser() to be set; the presenter sets it before calling displaySingle.
        Utils.loadImageElseBlack(message.getToUser().getImage(), profileImageView, getContext());

    }

}
