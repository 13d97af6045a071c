/*
 * Shows the content_user_more layout as a bottom sheet and handles its two buttons. A tap is
 * forwarded to the stored UserInteractionListener with the stored user, and the sheet is then
 * dismissed.
 */
package com.garvanex.user.view;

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

import com.garvanex.R;
import com.garvanex.user.data_model.User;

/**
 * Bottom sheet with go-anonymous and block actions for one user. onClick uses the listener and user
 * that setBehavior stores; a sheet the system recreated has neither, so a click only closes it.
 */
public class MoreBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private View view;
    private UsersDisplayer.UserInteractionListener usersInteractionListener;
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A view kept from an earlier onCreateView is detached from its old parent before a new
        // one is inflated in its place.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        try {
            // If inflation throws, the error is logged and view keeps its earlier value.
            view = inflater.inflate(R.layout.content_user_more, container, false);
        } catch (InflateException e) {
            Log.e("Exception", e.getMessage());
        }

        View goAnonymous = view.findViewById(R.id.goAnonymous);
        View block = view.findViewById(R.id.block);

        // The fragment itself handles both clicks and tells them apart by view id in onClick.
        goAnonymous.setOnClickListener(this);
        block.setOnClickListener(this);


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
     * Call this before the sheet is shown; without it, every click only dismisses the sheet.
     */
    public void setBehavior(UsersDisplayer.UserInteractionListener usersInteractionListener, User user) {
        this.usersInteractionListener = usersInteractionListener;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        if (usersInteractionListener == null) {
            dismiss();
            return;
        }
        // Each action calls the listener first and then dismisses; any other view id is ignored.
        switch (v.getId()) {
            case R.id.goAnonymous:
                usersInteractionListener.onGoAnonymousClick(user);
                dismiss();
                break;
            case R.id.block:
                usersInteractionListener.onBlockSelected(user);
                dismiss();
                break;
        }
    }
}
