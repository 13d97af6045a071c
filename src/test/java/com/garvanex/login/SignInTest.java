/*
 * Walks Google sign-in end to end across the login, main and first-login screens;
 * GoogleSignInService.answer and refuse build the result that the sign-in request gets back. A new
 * account lands on main, is sent on to first login, and must give a non-blank name and a gender
 * before that screen closes. A returning account keeps its stored name and image and goes straight
 * to main, and a later start skips login while the member is still signed in. Logging out clears
 * the auth user, sets lastSeen and removes the messaging token, while a refused sign-in shows its
 * message. The helpers read user records and tokens through the app's services, taking the results
 * after AppFixture.idle().
 */
package com.garvanex.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvanex.AppFixture;
import com.garvanex.Constants;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.communities.CommunitiesFragment;
import com.garvanex.firstlogin.UserFirstLoginActivity;
import com.garvanex.host.GoogleSignInService;
import com.garvanex.main.MainActivity;
import com.garvanex.user.data_model.User;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    @Test
    public void newAccountConfirmsNameAndGenderOnFirstLoginThenReachesMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The tap starts the Google request, the answer comes back as its result, and the login
        // screen then starts main and finishes.
        Intent toMain = signIn(login, GoogleSignInService.answer("nia@example.com", "Nia Obi"));
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(login.isFinishing());
        User user = user(FirebaseAuth.getInstance().getUid());
        assertEquals("nia@example.com", user.getEmail());
        // Signing in stores exactly one messaging token for the user.
        assertEquals(1, tokens(user).size());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        AppFixture.idle();
        Intent toFirstLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(UserFirstLoginActivity.class.getName(), toFirstLogin.getComponent().getClassName());
        // lastSeen is still 0 at the point where main sends a new account on to first login.
        assertEquals(0, user(user.getUid()).getLastSeen());

        UserFirstLoginActivity firstLogin = Robolectric.buildActivity(UserFirstLoginActivity.class, toFirstLogin).setup().get();
        AppFixture.idle();
        EditText name = firstLogin.findViewById(R.id.first_login_name);
        View done = firstLogin.findViewById(R.id.first_login_continue);
        // The field is prefilled with the Google display name, which alone does not enable
        // continuing.
        assertEquals("Nia Obi", name.getText().toString());
        assertFalse(done.isEnabled());
        // A blank name with a gender chosen is refused, and the click leaves the screen open;
        // "Nia" then goes through and is saved together with "male".
        name.setText(" ");
        ((RadioGroup) firstLogin.findViewById(R.id.first_login_gender)).check(R.id.first_login_male);
        done.performClick();
        assertFalse(firstLogin.isFinishing());
        name.setText("Nia");
        done.performClick();
        AppFixture.idle();
        assertTrue(firstLogin.isFinishing());
        assertEquals("Nia", user(user.getUid()).getName());
        assertEquals("male", user(user.getUid()).getGender());
        // Main stays underneath and still shows the communities tab once first login closes.
        assertFalse(main.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CommunitiesFragment);
    }

    @Test
    public void returningAccountGoesStraightToMain() {
        String uid = AppFixture.signIn("ret@example.com", "Ret Urn");
        // The name and image are changed in the database after the account exists, so the next
        // sign-in must leave them as they are instead of taking the Google profile.
        DatabaseReference record = FirebaseDatabase.getInstance().getReference(Constants.FIREBASE_USERS).child(uid);
        record.child(Constants.FIREBASE_USERS_NAME).setValue("Rita");
        record.child(Constants.FIREBASE_USERS_IMAGE).setValue("file:///rita.png");
        // Only the auth session is dropped here; the user record and its edits stay in the
        // database.
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                signIn(login, GoogleSignInService.answer("ret@example.com", "Ret Urn"))).setup().get();
        AppFixture.idle();
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
        // The name and picture the member chose are kept.
        assertEquals("Rita", user(uid).getName());
        assertEquals("file:///rita.png", user(uid).getImage());
        // No further screen is started, so a returning account skips first login.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CommunitiesFragment);

        // Still signed in: a later start skips the sign-in.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppFixture.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void loggingOutReturnsToLoginAndTheNextStartAsksToSignIn() {
        String uid = AppFixture.signIn("out@example.com", "Out Side");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppFixture.idle();
        ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.main_logout, 0);
        AppFixture.idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        User user = user(uid);
        // Logout stamps lastSeen with a nonzero value and leaves no token for the user.
        assertNotEquals(0, user.getLastSeen());
        assertTrue(tokens(user).isEmpty());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppFixture.idle();
        // With nobody signed in, the login screen stays open, unlike the still-signed-in start
        // above.
        assertFalse(login.isFinishing());
        login.findViewById(R.id.login_google_button).performClick();
        // Google forgot the account too.
        Intent request = shadowOf(login).getNextStartedActivity();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.getAction());
        assertNull(request.getStringExtra(GoogleSignInApi.EXTRA_LAST_ACCOUNT));
    }

    @Test
    public void failedSignInShowsItsMessageAndStaysOnLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A refused answer starts no screen, so signIn returns null.
        assertNull(signIn(login, GoogleSignInService.refuse("Network unavailable")));
        TextView error = login.findViewById(R.id.login_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Network unavailable", error.getText().toString());
        assertFalse(login.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** Taps sign-in, answers the Google sign-in request, and returns the screen started next. */
    private static Intent signIn(LoginActivity login, Intent answer) {
        AppFixture.idle();
        login.findViewById(R.id.login_google_button).performClick();
        // The intent the click started is the Google request; answering it with RESULT_OK and the
        // given intent delivers either an account or a failure.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, answer);
        AppFixture.idle();
        // This is null when nothing was started after the result, as on a refused sign-in.
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Reads one User. first() takes the first emission, and the one-element array lets the lambda
     * store it, because captured locals must be effectively final. The result is null if nothing
     * was emitted by the time idle returns.
     */
    private static User user(String uid) {
        User[] user = new User[1];
        Dependencies.INSTANCE.getUserService().getUser(uid).first().subscribe(found -> user[0] = found);
        AppFixture.idle();
        return user[0];
    }

    /**
     * Collects every token readToken emits for the user; an empty list means that none is stored.
     */
    private static List<String> tokens(User user) {
        List<String> tokens = new ArrayList<>();
        Dependencies.INSTANCE.getMessagingService().readToken(user).subscribe(tokens::add);
        AppFixture.idle();
        return tokens;
    }
}
