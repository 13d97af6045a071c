package com.garvanex;

import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseHost;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.host.GoogleSignInService;
import com.garvanex.login.data_model.Authentication;
import com.garvanex.rx.FirebaseObservableListeners;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What tests start from and share: an empty database, nobody signed in, services built afresh.
 */
public final class AppFixture {

    public static final String SERVER_KEY = "test-server-key";

    private AppFixture() {
    }

    public static void reset() {
        DatabaseHost.reset();
        FirebaseAuth.getInstance().signOut();
        Dependencies.INSTANCE.clearDependencies();
        System.setProperty("firebase.remoteconfig.file", remoteConfig());
        Dependencies.INSTANCE.init();
        idle();
    }

    /**
     * Signs the account in through the app's login service, as the sign-in screen does; returns its
     * uid. The user record then holds a gender, so the first-login screen is not shown.
     */
    public static String signIn(String email, String name) {
        String idToken = Auth.GoogleSignInApi.getSignInResultFromIntent(GoogleSignInService.answer(email, name))
                .getSignInAccount().getIdToken();
        Authentication[] result = new Authentication[1];
        Dependencies.INSTANCE.getLoginService().loginWithGoogle(idToken).subscribe(authentication -> result[0] = authentication);
        await(() -> result[0] != null);
        String uid = result[0].getUser().getUid();
        FirebaseDatabase.getInstance().getReference(Constants.FIREBASE_USERS).child(uid)
                .child(Constants.FIREBASE_USERS_GENDER).setValue("female");
        idle();
        return uid;
    }

    /**
     * Another member, with a record but not signed in here.
     */
    public static void addUser(String uid, String name) {
        Map<String, Object> user = new HashMap<>();
        user.put(Constants.FIREBASE_USERS_UID, uid);
        user.put(Constants.FIREBASE_USERS_NAME, name);
        user.put(Constants.FIREBASE_USERS_EMAIL, uid + "@example.com");
        user.put(Constants.FIREBASE_USERS_GENDER, "male");
        FirebaseDatabase.getInstance().getReference(Constants.FIREBASE_USERS).child(uid).updateChildren(user);
        idle();
    }

    /**
     * Gives a member the messaging token pushes to them are sent to, enabled.
     */
    public static void addToken(String uid, String token) {
        Map<String, Object> fcm = new HashMap<>();
        fcm.put(Constants.FIREBASE_FCM_TOKEN, token);
        fcm.put(Constants.FIREBASE_FCM_ENABLED, true);
        FirebaseDatabase.getInstance().getReference(Constants.FIREBASE_USERS).child(uid).child(Constants.FIREBASE_FCM).setValue(fcm);
        idle();
    }

    /**
     * The database node at the path, read once.
     */
    public static DataSnapshot read(String path) {
        DataSnapshot[] snapshot = new DataSnapshot[1];
        new FirebaseObservableListeners().listenToSingleValueEvents(FirebaseDatabase.getInstance().getReference(path), read -> read)
                .subscribe(read -> snapshot[0] = read);
        await(() -> snapshot[0] != null);
        return snapshot[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for work that other threads finish.
     */
    public static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500 && !condition.call(); i++) {
                idle();
                Thread.sleep(10);
            }
            assertTrue("condition not met in time", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String remoteConfig() {
        try {
            File file = File.createTempFile("remote-config", ".properties");
            file.deleteOnExit();
            try (FileWriter writer = new FileWriter(file)) {
                writer.write("API_KEY=" + SERVER_KEY + "\n");
            }
            return file.getPath();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
