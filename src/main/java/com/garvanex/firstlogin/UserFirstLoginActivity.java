/*
 * Loads the signed-in user once, fills the name field, and only then wires the continue button, so
 * taps before the record arrives do nothing. Continue saves the trimmed name and the checked
 * gender, then finishes back to the calling screen.
 */
package com.garvanex.firstlogin;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.garvanex.BaseActivity;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.user.service.UserService;
import com.google.firebase.auth.FirebaseAuth;

import rx.Subscription;

/**
 * Shown by the main screen when a user arrives for the first time: they confirm their name and
 * give their gender, then return to the main screen.
 */
public class UserFirstLoginActivity extends BaseActivity {

    private Subscription userSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_first_login);
        EditText nameField = findViewById(R.id.first_login_name);
        RadioGroup genderGroup = findViewById(R.id.first_login_gender);
        View continueButton = findViewById(R.id.first_login_continue);
        UserService userService = Dependencies.INSTANCE.getUserService();
        // first() takes a single user emission, so later record changes neither refill the field
        // nor rewire the button.
        userSubscription = userService.getUser(FirebaseAuth.getInstance().getUid()).first().subscribe(user -> {
            nameField.setText(user.getName());
            continueButton.setOnClickListener(v -> {
                String name = nameField.getText().toString().trim();
                // A name of only spaces trims to empty and keeps the user on this screen with an
                // error.
                if (name.isEmpty()) {
                    nameField.setError(getString(R.string.first_login_name_missing));
                    return;
                }
                userService.setName(user, name);
                // Each gender button carries the stored value as its tag.
                userService.setGender(user, (String) findViewById(genderGroup.getCheckedRadioButtonId()).getTag());
                finish();
            });
        });
        // Checking any gender enables continue.
        genderGroup.setOnCheckedChangeListener((group, checkedId) -> continueButton.setEnabled(true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late user emission from touching the views of a destroyed
        // activity.
        userSubscription.unsubscribe();
    }
}
