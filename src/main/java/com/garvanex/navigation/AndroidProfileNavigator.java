/*
 * Shows the own-profile screen's dialogs and the system image picker, and reports the user's
 * choices to one attached ProfileDialogListener. The dialog callbacks call the listener directly,
 * so it must be attached while a dialog can still be answered. Image selection is asynchronous:
 * showImagePicker starts an activity for a result, and the hosting activity must forward its
 * onActivityResult here, where the picked content is decoded into a Bitmap. toLogin also clears
 * the app-wide dependencies before restarting at sign-in.
 */
package com.garvanex.navigation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.util.Log;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.Dependencies;
import com.garvanex.login.LoginActivity;
import com.garvanex.user.data_model.User;

import java.io.IOException;
import java.io.InputStream;

/**
 * The own-profile screen's dialogs and image picker; choices go to the attached listener.
 */
public class AndroidProfileNavigator implements ProfileNavigator {

    /**
     * Request code marking the picker launch; onActivityResult claims only results that carry it.
     */
    private static final int REQUEST_IMAGE = 1;
    private static final String TAG = AndroidProfileNavigator.class.getSimpleName();

    private final Activity activity;
    private ProfileDialogListener listener;

    public AndroidProfileNavigator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void attach(ProfileDialogListener profileDialogListener) {
        listener = profileDialogListener;
    }

    @Override
    public void detach(ProfileDialogListener profileDialogListener) {
        // Clears the listener whichever one is passed in.
        listener = null;
    }

    @Override
    public void showRemoveDialog() {
        // Only the positive button calls the listener; Cancel closes the dialog without a
        // callback.
        new MaterialDialog.Builder(activity)
                .title("Remove your account?")
                .content("Your account is deleted and you are signed out.")
                .negativeText("Cancel")
                .positiveText("Remove")
                .onPositive((dialog, which) -> listener.onRemoveSelected())
                .show();
    }

    /**
     * A non-blank name is shown in textView at once and handed to the listener.
     */
    @Override
    public void showInputTextDialog(String title, TextView textView, User user) {
        new MaterialDialog.Builder(activity)
                .title(title)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .input(null, textView.getText(), (dialog, input) -> {
                    // Trimming makes input of only spaces count as empty, so it changes neither
                    // the label nor the record. For example, "  Ann " is saved as "Ann".
                    String name = input.toString().trim();
                    if (!name.isEmpty()) {
                        textView.setText(name);
                        listener.onNameSelected(name, user);
                    }
                })
                .negativeText("Cancel")
                .positiveText("Save")
                .show();
    }

    @Override
    public void showInputPasswordDialog(String title, User user) {
        // The typed password goes to the listener exactly as entered, without trimming; the hint
        // text only describes the expected length.
        new MaterialDialog.Builder(activity)
                .title(title)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .input("At least 6 characters", null, (dialog, input) -> listener.onPasswordSelected(input.toString()))
                .negativeText("Cancel")
                .positiveText("Save")
                .show();
    }

    @Override
    public void showImagePicker() {
        // ACTION_GET_CONTENT with an image MIME wildcard lets any app that offers images answer;
        // the chosen item comes back as a content URI in the result data.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Decodes the picked image for the listener; returns whether the result was the picker's.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_IMAGE) {
            return false;
        }
        // A cancelled pick, a missing URI or a missing listener still falls through to return
        // true, so the code counts as handled but nothing is decoded.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && listener != null) {
            // try-with-resources closes the stream whether decoding succeeds or throws.
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream yields null for content it cannot decode as an image, and such
                // picks are dropped without telling the listener.
                if (bitmap != null) {
                    listener.onImageSelected(bitmap);
                }
            } catch (IOException e) {
                // A read failure is only logged, and the listener hears nothing.
                Log.e(TAG, "Image not read", e);
            }
        }
        return true;
    }

    /**
     * The launcher is the sign-in screen; it starts a new task without this one.
     */
    @Override
    public void toLogin() {
        // Runs before the sign-in screen is started, so the cleared state is already in place when
        // that screen is created.
        Dependencies.INSTANCE.clearDependencies();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Nothing on the profile leads to the main screen (see Navigator).
     */
    @Override
    public void toMainActivity() {
    }

    @Override
    public void toParent() {
        activity.finish();
    }
}
