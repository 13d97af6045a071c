/*
 * Keeps one per-install flag in the private "session" preferences file: it reads false until the
 * setter stores true, and no code here clears it.
 */
package com.garvanex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-install flags kept in shared preferences.
 */
public class UserSessionManager {

    private static final String PREFERENCES = "session";
    private static final String FIRST_LOAD_ATTACH_MEDIA = "firstLoadAttachMedia";

    private final SharedPreferences preferences;

    public UserSessionManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * True once the attach-media tip has been dismissed.
     */
    public boolean getFirstLoadAttachMedia() {
        return preferences.getBoolean(FIRST_LOAD_ATTACH_MEDIA, false);
    }

    public void setFirstLoadAttachMedia() {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get already returns true.
        preferences.edit().putBoolean(FIRST_LOAD_ATTACH_MEDIA, true).apply();
    }
}
