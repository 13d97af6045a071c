// The start run (README "Start"): the host opens the app's launcher screen under Robolectric, signs
// in with the account given as -Daccount="Name <email>", follows each screen it lands on and saves
// a screenshot of it under target/screens/<n>-<Screen>.png.
package com.garvanex.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.garvanex.NotificationUtils;
import com.garvanex.R;
import com.garvanex.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Set<Activity> seen = new HashSet<>();
    private String name;
    private String email;

    @Test
    public void start() throws Exception {
        Matcher account = Pattern.compile("\\s*(.*?)\\s*<(.+)>\\s*").matcher(System.getProperty("account", "Sam Rivera <sam@example.com>"));
        if (!account.matches()) {
            throw new IllegalArgumentException("-Daccount=\"Name <email>\"");
        }
        name = account.group(1);
        email = account.group(2);
        CloudinaryServer cloudinary = CloudinaryServer.start();
        NotificationServer notifications = NotificationServer.start();
        System.setProperty(Utils.CLOUDINARY_URL_SETTING, cloudinary.url());
        System.setProperty(NotificationUtils.NOTIFICATION_URL_SETTING, notifications.url());
        File dir = new File("target/start");
        dir.mkdirs();
        System.setProperty("firebase.database.file", new File(dir, "database.json").getAbsolutePath());
        File config = new File(dir, "remote-config.properties");
        if (!config.exists()) {
            Files.write(config.toPath(), "API_KEY=start\n".getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("firebase.remoteconfig.file", config.getAbsolutePath());

        File[] old = new File("target/screens").listFiles();
        for (File shot : old == null ? new File[0] : old) {
            shot.delete();
        }

        Context context = RuntimeEnvironment.getApplication();
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        while (follow()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        cloudinary.stop();
        notifications.stop();
    }

    /** One step: answers what the top screen started, or shows and uses it; false when done. */
    private boolean follow() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Activity top = screens.peek().get();
        Intent started = shadowOf(top).getNextStartedActivity();
        if (started != null && GoogleSignInApi.ACTION_SIGN_IN.equals(started.getAction())) {
            shadowOf(top).receiveResult(started, Activity.RESULT_OK, GoogleSignInService.answer(email, name));
        } else if (started != null) {
            open(started);
        } else if (top.isFinishing()) {
            screens.pop().pause().stop().destroy();
            if (screens.isEmpty()) {
                return false;
            }
            screens.peek().resume();
        } else if (seen.add(top)) {
            shoot(top);
        } else {
            return use(top);
        }
        return true;
    }

    private void open(Intent intent) throws Exception {
        ActivityController<? extends Activity> below = screens.peek();
        if (below != null) {
            below.pause();
        }
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(screen, intent).setup());
        if (below != null && below.get().isFinishing()) {
            screens.remove(below);
            below.stop().destroy();
        }
    }

    /** Does what the user does on the screen; false on a screen with nothing left to do. */
    private boolean use(Activity screen) {
        switch (screen.getClass().getSimpleName()) {
            case "LoginActivity":
                screen.findViewById(R.id.login_google_button).performClick();
                return true;
            case "UserFirstLoginActivity":
                ((EditText) screen.findViewById(R.id.first_login_name)).setText(name);
                RadioGroup gender = screen.findViewById(R.id.first_login_gender);
                gender.check(gender.getChildAt(0).getId());
                screen.findViewById(R.id.first_login_continue).performClick();
                return true;
            default:
                return false;
        }
    }

    private void shoot(Activity screen) throws Exception {
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", seen.size() + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getClass().getSimpleName() + ": " + file.getPath());
    }
}
