/*
 * A vertical LinearLayout that inflates the chat screen into itself and implements
 * ResponseDisplayer over a message list, a text field, a send button and a toolbar. Display calls
 * pass straight to MessageAdapter, and a full update also scrolls to the newest message. attach
 * wires the send and close buttons to a ResponseActionListener and detach unwires them, so clicks
 * reach a listener only between those two calls. On its first draw the screen runs a short intro:
 * the root scales open vertically, then the comment bar slides up into place.
 */
package com.garvanex.response.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvanex.R;
import com.garvanex.common.widget.CustomizedRecyclerView;
import com.garvanex.response.data_model.Message;
import com.garvanex.response.data_model.Response;
import com.garvanex.user.data_model.User;
import com.garvanex.user.data_model.Users;

public class ResponseView extends LinearLayout implements ResponseDisplayer {
    View rootView;
    private MessageAdapter messageAdapter;
    private EditText messageEditText;
    private ImageButton sendButton;
    private CustomizedRecyclerView messageRecyclerView;
    private Toolbar toolbar;
    private TextView nameTextView;
    private ResponseDisplayer.ResponseActionListener actionListener;
    private RelativeLayout layoutComment;
    /**
     * Pivot Y in pixels for the intro scale. It is set to 2 in onFinishInflate, so the root grows
     * downward from near its top edge.
     */
    private int drawingStartLocation;

    public ResponseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The findViewById lookups below work only after this inflate, since it adds the merge
        // layout's children to this view.
        inflate(getContext(), R.layout.merge_response_view, this);
        // getRootView returns the topmost view of the hierarchy this view belongs to, so the intro
        // animation scales that root, not only this layout.
        rootView = getRootView();
        drawingStartLocation = 2;

        rootView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes the intro run once, on the first frame
                        // only. Returning true lets that frame draw.
                        rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                        startIntroAnimation();
                        return true;
                    }
                });


        messageEditText = (EditText) findViewById(R.id.messageEditText);
        sendButton = (ImageButton) findViewById(R.id.sendButton);
        layoutComment = (RelativeLayout) findViewById(R.id.layoutComment);
        messageRecyclerView = (CustomizedRecyclerView) findViewById(R.id.messageRecyclerView);

        messageAdapter = new MessageAdapter(LayoutInflater.from(getContext()), messageRecyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short chat pinned to the bottom of the list, next to the
        // input field.
        layoutManager.setStackFromEnd(true);
        messageRecyclerView.setLayoutManager(layoutManager);
        messageRecyclerView.setEmptyView(findViewById(R.id.empty_view));
        messageRecyclerView.setAdapter(messageAdapter);

        toolbar = (Toolbar) findViewById(R.id.toolbarResponse);
        nameTextView = (TextView) (toolbar.findViewById(R.id.nameTextView));
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_close_inverted);
    }

    /* ResponseDisplayer */

    @Override
    public void display(Response response, Users users, User user) {
        messageAdapter.update(response, users, user);
        // Same last-index rule as MessageAdapter.scroll: 0 for an empty chat, otherwise the final
        // position.
        int position = (messageAdapter.getItemCount() == 0) ? 0 : messageAdapter.getItemCount() - 1;
        messageRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void addToDisplay(Message message, User user, User thisUser) {
        messageAdapter.add(message, user, thisUser);
    }

    @Override
    public void setupToolbar(String name) {
        nameTextView.setText(name);
    }

    @Override
    public void attach(ResponseDisplayer.ResponseActionListener listener) {
        actionListener = listener;

        // Both click listeners call actionListener without a null check. They are therefore set
        // only here, after the listener has been stored.
        sendButton.setOnClickListener(submitClickListener);
        toolbar.setNavigationOnClickListener(navigationClickListener);
    }

    @Override
    public void detach(ResponseDisplayer.ResponseActionListener listener) {
        // The argument is not compared with the attached listener; any call unwires both buttons
        // and drops the stored listener.
        sendButton.setOnClickListener(null);
        toolbar.setNavigationOnClickListener(null);
        actionListener = null;
    }

    /* OnClickListeners */
    private final OnClickListener navigationClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            actionListener.onUpPressed(rootView);
        }
    };

    private final OnClickListener submitClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty or blank field shakes the send button and sends nothing. The field is cleared only
            // after a message is handed to the listener.
            if (validateComment()) {
                actionListener.onSubmitMessage(messageEditText.getText().toString().trim());
                messageEditText.setText("");
            }
        }
    };

    /* Validation */
    private boolean validateComment() {
        // The text is trimmed before the check, so a field holding only spaces counts as empty.
        // The shake animation is the only feedback.
        if (TextUtils.isEmpty(messageEditText.getText().toString().trim())) {
            sendButton.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_error));
            return false;
        }
        return true;
    }

    /* Animation */
    private void startIntroAnimation() {
        // Starting state: the comment bar sits 200 px below its place, and the root is at a tenth
        // of its height, pivoted at drawingStartLocation.
        layoutComment.setTranslationY(200);
        rootView.setScaleY(0.1f);
        rootView.setPivotY(drawingStartLocation);
        // The 100 ms accelerating scale to full height chains into animateContent from
        // onAnimationEnd, so the bar moves only once the root is fully open.
        rootView.animate()
                .scaleY(1)
                .setDuration(100)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateContent();
                    }
                })
                .start();
    }

    private void animateContent() {
        // Slides the comment bar back to its laid-out position over 200 ms, slowing as it arrives,
        // which brings the whole intro to about 300 ms.
        layoutComment.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200)
                .start();
    }

}
