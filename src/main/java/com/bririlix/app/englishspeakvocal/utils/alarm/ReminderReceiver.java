/*
 * Builds and posts the reminder notification each time the daily alarm's broadcast arrives. On
 * Android 8.0 and later it creates the notification channel first. The notification opens
 * SplashActivity through an immutable PendingIntent and goes away when tapped.
 */
package com.bririlix.app.englishspeakvocal.utils.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bririlix.app.englishspeakvocal.activity.SplashActivity;

/**
 * Shows the daily reminder; a tap on it opens the app.
 */
public class ReminderReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "daily_reminder";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel whose ID already exists with the
        // same values does nothing, so doing it on every broadcast keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminder",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent openApp = PendingIntent.getActivity(context, 0,
                new Intent(context, SplashActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The builder's channel ID must match the channel created above; otherwise, on API 26 and
        // later, the notification is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle("Time to practise")
                .setContentText("Speak a few English sentences today.")
                .setContentIntent(openApp)
                .setAutoCancel(true);
        // A fixed ID makes each day's reminder replace one still in the shade instead of stacking
        // beside it.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
