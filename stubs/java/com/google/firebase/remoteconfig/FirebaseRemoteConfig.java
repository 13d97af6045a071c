// Stand-in for Firebase Remote Config: fetch reads the properties file named by system property
// firebase.remoteconfig.file; activateFetched makes those values the ones getString answers.
// Outside developer mode, a fetch of the same file within cacheSeconds of the last read reuses it.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings settings;
    private Properties fetched;
    private String lastFile;
    private long lastFetchMillis;
    private Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized Task<Void> fetch(long cacheSeconds) {
        String file = System.getProperty("firebase.remoteconfig.file");
        if (file == null) {
            return Tasks.forException(new FirebaseException("firebase.remoteconfig.file is not set"));
        }
        long now = System.currentTimeMillis();
        boolean developerMode = settings != null && settings.isDeveloperModeEnabled();
        if (!developerMode && file.equals(lastFile) && now - lastFetchMillis < cacheSeconds * 1000) {
            return Tasks.forResult(null);
        }
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (IOException e) {
            return Tasks.forException(new FirebaseException("Cannot read " + file, e));
        }
        fetched = values;
        lastFile = file;
        lastFetchMillis = now;
        return Tasks.forResult(null);
    }

    /** False when there is nothing newly fetched to activate. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }
}
