/*
 * Sends push requests by form-posting four fields to a notification server, and cancels the
 * notifications this app is showing. Each send runs on a new thread and returns nothing to the
 * caller: success and failure only reach the log. The server address is read from a system
 * property at send time, so it can be changed between sends.
 */
package com.garvanex;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Push notifications: asking the notification server to send one, and clearing those shown.
 */
public class NotificationUtils {

    /**
     * Setting that points at the notification server; Constants.FILE_SEND_NOTIFICATIONSERVER by
     * default.
     */
    public static final String NOTIFICATION_URL_SETTING = "garvanex.notification.url";

    private static final String TAG = NotificationUtils.class.getSimpleName();

    /**
     * NotificationManager.cancelAll removes every notification this app has posted, whichever code
     * posted it.
     */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * Posts the notification to the server for the given device token, off the calling thread.
     */
    public static void sendNotificationToServer(String title, String type, String message, String token, String serverKey) {
        // A new thread per call, because Android refuses network calls on the main thread; nothing
        // limits how many run at once.
        new Thread(() -> {
            try {
                // Example: field("k", "a b&c") gives "k=a+b%26c", so values cannot break the
                // '&'-joined form.
                String body = field(Constants.NOTIFICATION_TO, token) + "&" + field(Constants.NOTIFICATION_TITLE, title)
                        + "&" + field(Constants.NOTIFICATION_MESSAGE, message) + "&" + field(Constants.NOTIFICATION_TYPE, type);
                // A malformed address throws MalformedURLException, an IOException, so it is
                // logged below rather than crashing the thread.
                URL url = new URL(System.getProperty(NOTIFICATION_URL_SETTING, Constants.FILE_SEND_NOTIFICATIONSERVER));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The server key is sent as "key=" followed by its value.
                connection.setRequestProperty("Authorization", "key=" + serverKey);
                // The try-with-resources closes the stream, which finishes the body before the
                // response is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
                // getResponseCode waits for the server's answer; any status, including errors, is
                // only logged.
                Log.d(TAG, "Notification sent: " + connection.getResponseCode());
                connection.disconnect();
            } catch (IOException e) {
                Log.e(TAG, "Notification not sent", e);
            }
        }).start();
    }

    private static String field(String name, String value) throws IOException {
        // A null value is sent as an empty field instead of throwing.
        return name + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
