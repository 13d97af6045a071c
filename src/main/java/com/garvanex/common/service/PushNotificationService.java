/*
 * Turns each received push into a system notification and a broadcast. The title comes from the
 * message data, or the app name when that key is absent; the message text goes into both the
 * notification and the broadcast. Tapping the notification opens the app's launch activity.
 */
package com.garvanex.common.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garvanex.Constants;
import com.garvanex.R;

import java.util.Map;

/**
 * Receives pushed messages: each becomes a system notification that opens the app, and a
 * "pushNotification" broadcast with the text as extra "message" for the screen in front.
 */
public class PushNotificationService extends FirebaseMessagingService {

    /**
     * One id, used both to create the channel and to build each notification.
     */
    private static final String CHANNEL = "messages";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Only the data payload is read; a notification payload is ignored.
        String title = data.containsKey(Constants.NOTIFICATION_TITLE) ? data.get(Constants.NOTIFICATION_TITLE) : Constants.APP_NAME;
        // When the key is absent this is null, and the notification has no body text.
        String message = data.get(Constants.NOTIFICATION_MESSAGE);
        showNotification(title, message);
        // Any receiver registered for the "pushNotification" action gets the text.
        sendBroadcast(new Intent("pushNotification").putExtra("message", message));
    }

    private void showNotification(String title, String message) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels are required from Android O; creating one that already exists leaves it in
        // place, so doing this for every message has no further effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    getString(R.string.profile_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent. FLAG_IMMUTABLE is required on newer Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The id comes from the clock, so each message gets its own notification; two in the same
        // millisecond share an id, and the second replaces the first.
        manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
