/*
 * Links the profile view, the profile navigator and three services. startPresenting attaches one
 * listener to the view and one to the navigator, then subscribes to the user's record and caches
 * the latest non-null value in the user field. stopPresenting detaches both listeners and
 * unsubscribes, so calls must come as a start followed by a stop. Taps on the view open the
 * navigator's dialogs with the cached user. Choices from the dialogs go to the services: the name
 * to the user service, password and removal to the profile service, and a picture to storage and
 * then to the user record.
 */
package com.garvanex.profile.presenter;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.TextView;

import com.garvanex.navigation.ProfileNavigator;
import com.garvanex.profile.service.ProfileService;
import com.garvanex.profile.view.ProfileDisplayer;
import com.garvanex.storage.StorageService;
import com.garvanex.user.data_model.User;
import com.garvanex.user.service.UserService;

import rx.Subscription;

/**
 * The signed-in user's own profile: shows the record, and saves the name, picture and password
 * chosen through the navigator's dialogs.
 */
public class ProfilePresenter {

    private static final String TAG = ProfilePresenter.class.getSimpleName();

    private final ProfileService profileService;
    private final UserService userService;
    private final StorageService storageService;
    private final ProfileDisplayer displayer;
    private final ProfileNavigator navigator;
    private Subscription subscription;
    /**
     * Latest record received; it is null until the first emission and is handed to the dialogs so
     * each choice is saved to the record on screen.
     */
    private User user;

    public ProfilePresenter(ProfileService profileService, UserService userService, StorageService storageService,
                            ProfileDisplayer displayer, ProfileNavigator navigator) {
        this.profileService = profileService;
        this.userService = userService;
        this.storageService = storageService;
        this.displayer = displayer;
        this.navigator = navigator;
    }

    public void startPresenting(String uid) {
        displayer.attach(actionListener);
        navigator.attach(dialogListener);
        subscription = userService.getUser(uid).subscribe(user -> {
            // A null emission leaves both the cached user and the display as they were.
            if (user != null) {
                this.user = user;
                displayer.display(user);
            }
        }, e -> Log.e(TAG, "User not read", e));
    }

    public void stopPresenting() {
        displayer.detach(actionListener);
        navigator.detach(dialogListener);
        // Ending the subscription stops further display calls once the screen is no longer
        // visible.
        subscription.unsubscribe();
    }

    /**
     * Field initializers run before the constructor body, but these listeners read fields only
     * when their callbacks fire, and by then the constructor has set them.
     */
    private final ProfileDisplayer.ProfileActionListener actionListener = new ProfileDisplayer.ProfileActionListener() {
        @Override
        public void onNamePressed(String name, TextView textView) {
            navigator.showInputTextDialog("Change your name", textView, user);
        }

        @Override
        public void onImagePressed() {
            navigator.showImagePicker();
        }

        /**
         * The view passes the label of its password row, which titles the dialog.
         */
        @Override
        public void onPasswordPressed(String label) {
            navigator.showInputPasswordDialog(label, user);
        }

        @Override
        public void onRemovePressed() {
            navigator.showRemoveDialog();
        }

        @Override
        public void onUpPressed() {
            navigator.toParent();
        }
    };

    private final ProfileNavigator.ProfileDialogListener dialogListener = new ProfileNavigator.ProfileDialogListener() {
        @Override
        public void onNameSelected(String name, User user) {
            userService.setName(user, name);
        }

        @Override
        public void onPasswordSelected(String password) {
            profileService.setPassword(password);
        }

        @Override
        public void onRemoveSelected() {
            profileService.removeUser();
            // Removal is requested and the screen moves to sign-in at once; removeUser returns
            // nothing to wait on.
            navigator.toLogin();
        }

        /**
         * Shown at once; the record gets the picture's URL once the upload ends.
         */
        @Override
        public void onImageSelected(Bitmap bitmap) {
            displayer.updateProfileImage(bitmap);
            // The user is captured now, so the URL goes to the record that was current when the
            // picture was chosen, even if a later emission replaces the field during the upload.
            User owner = user;
            // This upload subscription is not stored, so stopPresenting does not cancel it and it
            // can still finish after the screen stops.
            storageService.uploadImage(bitmap).subscribe(url -> userService.setProfileImage(owner, url),
                    e -> Log.e(TAG, "Picture not uploaded", e));
        }
    };
}
