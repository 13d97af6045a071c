/*
 * Bottom sheet for the contact-request flow. The host sets a message, a view type and the action
 * listener. When the dialog appears, its show listener writes the message and reveals the single
 * panel that matches the type. Every button reports its action to the listener and then dismisses
 * the sheet, so each sheet ends after one choice.
 */
package com.garvanex.conversation.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvanex.Constants;
import com.garvanex.R;

public class SendChatRequestBottomSheetDialogFragment extends BottomSheetDialogFragment
        implements View.OnClickListener {
    private String message;
    private String viewType;

    private ConversationDisplayer.ConversationActionListener conversationActionListener;

    private View sendRequestView;
    private View acceptRequestView;
    private View backButtonView;

    private View view;

    private TextView messageTextView;

    /**
     * Inflates a fresh layout on every call and binds all five buttons to this fragment's onClick.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // Detach a previously created view from its old parent before inflating again
        if (view != null) {
            ViewGroup parentViewGroup = (ViewGroup) view.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(view);
            }
        }
        try {
            view = layoutInflater.inflate(R.layout.content_chat_request, parent, false);
        } catch (InflateException e) {
            Log.e("Exception", e.getMessage());
        }

        // Buttons from every panel are looked up here, whichever panel later becomes visible.
        View cancelButton = view.findViewById(R.id.cancelButton);
        View sendRequestButton = view.findViewById(R.id.sendRequestButton);
        View backButton = view.findViewById(R.id.backButton);

        View acceptButton = view.findViewById(R.id.acceptButton);
        View acceptBackButton = view.findViewById(R.id.acceptBackButton);

        sendRequestView = view.findViewById(R.id.sendRequestView);
        acceptRequestView = view.findViewById(R.id.acceptRequestView);
        backButtonView = view.findViewById(R.id.backButtonView);
        messageTextView = (TextView) view.findViewById(R.id.messageTextView);

        cancelButton.setOnClickListener(this);
        sendRequestButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        acceptButton.setOnClickListener(this);
        acceptBackButton.setOnClickListener(this);

        // The panel is chosen at show time rather than during inflation, so setViewType may be
        // called after show(). SEND reveals the send panel, RECEIVED reveals the accept panel, and
        // every other type, such as PENDING, reveals only the back panel.
        this.getDialog().setOnShowListener(dialogInterface -> {
            // A sheet that the system restored has neither type nor listener; the screen shows a
            // new one when it reads the request status again.
            if (viewType == null) {
                dismiss();
                return;
            }
            messageTextView.setText(message);

            switch (viewType) {
                case Constants.FIREBASE_CHAT_REQUEST_STATUS_SEND:
                    sendRequestView.setVisibility(View.VISIBLE);
                    break;
                case Constants.FIREBASE_CHAT_REQUEST_STATUS_RECEIVED:
                    acceptRequestView.setVisibility(View.VISIBLE);
                    break;
                default:
                    backButtonView.setVisibility(View.VISIBLE);
                    break;
            }
        });
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        handleUserExit();
    }

    private void handleUserExit() {
    }

    /**
     * The sheet keeps its own reference, so the view clearing its listener on detach does not
     * affect a sheet that is already open.
     */
    public void setBehavior(ConversationDisplayer.ConversationActionListener conversationActionListener) {
        this.conversationActionListener = conversationActionListener;
    }

    /**
     * message is the text shown to the user. viewType selects which panel becomes visible.
     */
    public void setViewType(String message, String viewType) {
        this.message = message;
        this.viewType = viewType;
    }

    @Override
    public void onClick(View view) {
        // Every case calls the listener before dismissing, so setBehavior must have run before any
        // click. Cancel maps to cancelRequest, and both back buttons leave the chat through
        // onUpPressed.
        switch (view.getId()) {
            case R.id.cancelButton:
                conversationActionListener.cancelRequest();
                dismiss();
                break;
            case R.id.sendRequestButton:
                conversationActionListener.sendRequest();
                dismiss();
                break;
            case R.id.backButton:
                conversationActionListener.onUpPressed();
                dismiss();
                break;
            case R.id.acceptButton:
                conversationActionListener.acceptRequest();
                dismiss();
                break;
            case R.id.acceptBackButton:
                conversationActionListener.onUpPressed();
                dismiss();
                break;
        }
    }
}
