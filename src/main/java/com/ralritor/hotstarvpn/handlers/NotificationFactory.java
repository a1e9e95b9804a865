/*
 * Builds notifications for a given channel, creating the channel first when the platform has
 * channels and it does not exist yet; the context and NotificationManager passed in are kept for
 * every call, and clear cancels all of the app's notifications.
 */
package com.ralritor.hotstarvpn.handlers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ralritor.hotstarvpn.R;

/**
 * Builds the session notification: a tap opens PushResultActivity, and its "Change Server" action
 * sends "ChangeServer" to PushResultService.
 */
public class NotificationFactory {
    private final Context context;
    private final NotificationManager notificationManager;

    public NotificationFactory(Context context, NotificationManager notificationManager) {
        this.context = context;
        this.notificationManager = notificationManager;
    }

    public Notification createNotification(String channelId, String title, String content) {
        // Channels exist only from Android O; an existing channel is left as it is, so a later
        // call with another title does not rename it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(channelId) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12; with request code 0 and
        // FLAG_UPDATE_CURRENT, each new notification updates the same two pending intents rather
        // than adding new ones.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        Intent clickIntent = new Intent(context, PushResultActivity.class);
        clickIntent.setAction(PushResultActivity.ACTION_CLICK);
        // Needed to start an activity from a context that is not an activity.
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent clickPendingIntent = PendingIntent.getActivity(context, 0, clickIntent, flags);

        Intent changeServerIntent = new Intent(context, PushResultService.class);
        changeServerIntent.setAction("ChangeServer");
        PendingIntent changeServerPendingIntent = PendingIntent.getService(context, 0, changeServerIntent, flags);

        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(clickPendingIntent)
                .setAutoCancel(true)
                .addAction(R.drawable.logo, "Change Server", changeServerPendingIntent)
                .build();
    }

    /**
     * Removes the notifications that the app showed before.
     */
    public void clear() {
        notificationManager.cancelAll();
    }
}
