/*
 * Connects the post-composing screen to the post service and the navigator. startPresenting
 * attaches a listener to the displayer, disables posting and loads the signed-in user's details
 * once. The listener then enables posting only for lengths over 19. On submit it sends the post to
 * the community id fixed at construction, and it returns to the parent screen when the send
 * reports success. stopPresenting detaches that same listener instance.
 */
package com.garvanex.upload_post.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.navigation.Navigator;
import com.garvanex.upload_post.service.UploadPostService;
import com.garvanex.upload_post.view.UploadPostDisplayer;
import com.garvanex.user.data_model.User;
import com.garvanex.user.service.UserService;

import rx.Subscriber;

public class UploadPostPresenter {

    private final UploadPostService uploadPostService;
    private final UploadPostDisplayer uploadPostDisplayer;
    private final UserService userService;
    private final Navigator navigator;

    private final UploadPostDisplayer.AddMessageActionListener actionListener = new UploadPostDisplayer.AddMessageActionListener() {
        @Override
        public void onMessageLengthChanged(int length) {
            // A length of exactly 19 still disables posting, and 20 is the shortest that enables
            // it.
            if (length > 19) {
                uploadPostDisplayer.enableInteraction();
            } else {
                uploadPostDisplayer.disableInteraction();
            }
        }

        @Override
        public void onSubmitMessage(CommunityPost communityPost) {
            boolean success = uploadPostService.sendMessage(communityPost, communityId);
            // On a false result the screen stays open.
            if (success) navigator.toParent();
        }
    };

    private String communityId;

    private User self;


    public UploadPostPresenter(UploadPostService uploadPostService, UploadPostDisplayer uploadPostDisplayer, UserService userService, Navigator navigator, String communityId) {
        this.uploadPostService = uploadPostService;
        this.uploadPostDisplayer = uploadPostDisplayer;
        this.userService = userService;
        this.navigator = navigator;
        this.communityId = communityId;
    }

    public void startPresenting(Activity activity) {
        uploadPostDisplayer.attach(actionListener, activity);
        // The post button starts inactive until the first length change arrives.
        uploadPostDisplayer.disableInteraction();

        // getCurrentUser() is dereferenced without a check, so a user must already be signed in.
        String userID = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // first() takes only the first emitted user and then unsubscribes, so later changes to the
        // user are not shown. An error leaves the user details unset.
        userService.getUser(userID).first().subscribe(new Subscriber<User>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(User user) {
                self = user;
                uploadPostDisplayer.setupUserDetails(user);
            }
        });
    }

    public void onActivityResult(Intent intent, int requestCode) {
        uploadPostDisplayer.onActivityResult(intent, requestCode);
    }

    public void onRemoveClicked() {
        uploadPostDisplayer.onRemoveClicked();
    }

    /**
     * The same listener instance given to attach is passed back, so the displayer can match it.
     */
    public void stopPresenting() {
        uploadPostDisplayer.detach(actionListener);
    }
}
