/*
 * Defines the view side of post composing: the presenter attaches a listener, switches posting on
 * and off, shows user details, and forwards activity results and remove clicks.
 */
package com.garvanex.upload_post.view;

import android.app.Activity;
import android.content.Intent;

import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.user.data_model.User;

public interface UploadPostDisplayer {
    void attach(AddMessageActionListener actionListener, Activity activity);

    void detach(AddMessageActionListener actionListener);

    void disableInteraction();

    void enableInteraction();

    void setupUserDetails(User user);

    /**
     * Implemented by the presenter to receive length changes and submit requests.
     */
    interface AddMessageActionListener {

        void onMessageLengthChanged(int length);

        void onSubmitMessage(CommunityPost communityPost);
    }

    void onActivityResult(Intent intent, int requestCode);

    void onRemoveClicked();
}
