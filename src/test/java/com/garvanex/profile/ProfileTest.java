/*
 * Tests the signed-in user's profile screen and the view of another member's profile against the
 * fixture database. Tapping the name opens a MaterialDialog for renaming, tapping the image opens
 * a GET_CONTENT picker, and tapping remove opens a confirm dialog. record reads one field of the
 * signed-in user's stored record to check what reached the database.
 */
package com.garvanex.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.garvanex.AppFixture;
import com.garvanex.Constants;
import com.garvanex.R;
import com.garvanex.user.ProfileView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private String uid;

    @Before
    public void setUp() {
        AppFixture.reset();
        // The uid is kept so that record can build the user's path.
        uid = AppFixture.signIn("ann@example.com", "Ann");
    }

    @Test
    public void nameAndPictureChangesReachTheRecordAndTheScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        AppFixture.idle();
        TextView name = activity.findViewById(R.id.profile_name);
        assertEquals("Ann", name.getText().toString());
        assertEquals("ann@example.com", ((TextView) activity.findViewById(R.id.profile_email)).getText().toString());

        // Tapping the name opens an input dialog; its positive button saves the new name to the
        // record and to the screen.
        name.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Annie");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppFixture.idle();
        assertEquals("Annie", record(Constants.FIREBASE_USERS_NAME));
        assertEquals("Annie", name.getText().toString());

        ImageView image = activity.findViewById(R.id.profile_image);
        image.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // A temporary 40 by 30 PNG serves as the picked file; deleteOnExit removes it when the JVM
        // exits.
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Right after the result, the view shows the picked bitmap itself, 40 pixels wide.
        assertEquals(40, shown(image).getWidth());
        AppFixture.await(() -> record(Constants.FIREBASE_USERS_IMAGE) != null);
        // The stored image value is a URI whose path must point to an existing file.
        assertTrue(new File(Uri.parse((String) record(Constants.FIREBASE_USERS_IMAGE)).getPath()).isFile());
        // Then the stored picture is loaded from its URL to fill the view.
        AppFixture.await(() -> shown(image).getWidth() == image.getWidth());
    }

    @Test
    public void removingTheAccountSignsOut() {
        Activity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        AppFixture.idle();
        // The dialog is declined first, so the user stays signed in.
        activity.findViewById(R.id.profile_remove).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        activity.findViewById(R.id.profile_remove).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming signs out, starts the login screen and finishes this one.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("com.garvanex.login.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherMembersProfileShowsTheirName() {
        AppFixture.addUser("bob", "Bob");
        Activity activity = Robolectric.buildActivity(ProfileView.class, new Intent().putExtra("userId", "bob")).setup().get();
        AppFixture.idle();
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.profile_name)).getText().toString());
    }

    /**
     * Casts to BitmapDrawable, so it fails if the view holds any other kind of drawable.
     */
    private static Bitmap shown(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private Object record(String field) {
        // The value is null while the field is absent, which the await above polls on.
        return AppFixture.read(Constants.FIREBASE_USERS + "/" + uid + "/" + field).getValue();
    }
}
