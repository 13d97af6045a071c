/*
 * Adds profile dialogs for the name, the password and removal, plus an image picker. The results
 * arrive as calls on a ProfileDialogListener, which is registered with attach and removed with
 * detach. showInputTextDialog also receives the TextView and the User being edited.
 */
package com.garvanex.navigation;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.garvanex.user.data_model.User;

public interface ProfileNavigator extends Navigator{
    interface ProfileDialogListener {
        void onNameSelected(String name, User user);
        void onPasswordSelected(String password);
        void onRemoveSelected();
        void onImageSelected(Bitmap bitmap);
    }
    void showRemoveDialog();
    void showInputTextDialog(String title, TextView textView, User user);
    void showInputPasswordDialog(String title, User user);
    void attach(ProfileDialogListener profileDialogListener);
    void detach(ProfileDialogListener profileDialogListener);
    void showImagePicker();
}
