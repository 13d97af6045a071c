/*
 * Bottom sheet that asks the user for an identity text in the chosen community and passes the
 * community and the trimmed text to the navigator's pushToDatabase. The navigator and community
 * are held in plain fields that onCreateView reads.
 */
package com.garvanex.common.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvanex.R;
import com.garvanex.common.data_model.Community;
import com.garvanex.navigation.AndroidMainNavigator;

/**
 * Asks who the user is in the picked community, then subscribes them through the navigator.
 * setBehavior must be called before the sheet is shown on screen.
 */
public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private AndroidMainNavigator navigator;
    private Community community;

    /**
     * Kept only in fields, not in the fragment's arguments, so the values are not restored when
     * the system recreates the sheet.
     */
    public void setBehavior(AndroidMainNavigator navigator, Community community) {
        this.navigator = navigator;
        this.community = community;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.communities_sheet_add, container, false);
        TextView title = view.findViewById(R.id.communities_sheet_title);
        // The community name fills the format argument of the title string.
        title.setText(getString(R.string.communities_join_title, community.getCommunityName()));
        EditText identity = view.findViewById(R.id.communities_sheet_identity);
        view.findViewById(R.id.communities_sheet_subscribe).setOnClickListener(v -> {
            // Trimming makes text that is only whitespace count as missing.
            String text = identity.getText().toString().trim();
            if (text.isEmpty()) {
                // Shows the error on the field and keeps the sheet open.
                identity.setError(getString(R.string.communities_identity_missing));
            } else {
                // The sheet is not dismissed here.
                navigator.pushToDatabase(community, text);
            }
        });
        return view;
    }
}
