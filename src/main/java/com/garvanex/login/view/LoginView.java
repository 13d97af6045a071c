/*
 * Sign-in view whose Google button calls back to the attached listener and whose error line shows
 * the latest failure text.
 */
package com.garvanex.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvanex.R;

public class LoginView extends LinearLayout implements LoginDisplayer {

    private View googleButton;
    private TextView errorText;

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        googleButton = findViewById(R.id.login_google_button);
        // Children exist only after inflation, so the views are looked up here rather than in the
        // constructor.
        errorText = findViewById(R.id.login_error);
    }

    @Override
    public void attach(LoginActionListener actionListener) {
        googleButton.setOnClickListener(v -> {
            // Each new attempt hides the previous error before sign-in starts.
            errorText.setVisibility(GONE);
            actionListener.onGooglePlusLoginSelected();
        });
    }

    @Override
    public void detach(LoginActionListener actionListener) {
        // Removing the click listener is enough, since attach sets only that one.
        googleButton.setOnClickListener(null);
    }

    @Override
    public void showAuthenticationError(String message) {
        errorText.setText(message);
        errorText.setVisibility(VISIBLE);
    }
}
