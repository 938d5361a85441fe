/*
 * Posts the update download's notifications, all under one id on one low-importance channel, so
 * each call replaces the one shown before. Every show method builds through builder and posts
 * through notify. The progress notification is ongoing, the done one is cancelled first and then
 * reposted as dismissable, and the error one carries a tap that starts UpdateService again.
 */
package com.ixdetro.adsdk.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.io.File;

/**
 * The update download's notification: started, progress, done, error (a tap downloads again).
 */
public class NotificationUtil {
    private static final String CHANNEL_ID = "sdk_update";
    private static final int NOTIFY_ID = 0x4ad;

    public static boolean notificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void showNotification(Context context, int icon, String title, String content) {
        notify(context, builder(context, icon, title, content).setAutoCancel(false).build());
    }

    public static void showProgressNotification(Context context, int icon, String title, String content,
                                                int max, int progress) {
        // A max of -1 turns on the indeterminate bar, for a download whose size is not known yet.
        // Otherwise the bar shows progress out of max, for example 40 of 100.
        notify(context, builder(context, icon, title, content).setProgress(max, progress, max == -1)
                .setOngoing(true).build());
    }

    public static void showDoneNotification(Context context, int icon, String title, String content, File apk) {
        // Cancelled before reposting, so the ongoing progress notification is removed before the
        // dismissable done notification takes the same id.
        NotificationManagerCompat.from(context).cancel(NOTIFY_ID);
        notify(context, builder(context, icon, title, content).setAutoCancel(true).build());
    }

    public static void showErrorNotification(Context context, int icon, String title, String content) {
        Intent retry = new Intent(context, UpdateService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending intent that is refreshed
        // on each error. FLAG_IMMUTABLE stops the receiver from altering the intent.
        PendingIntent pending = PendingIntent.getService(context, 0, retry,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notify(context, builder(context, icon, title, content).setContentIntent(pending).setAutoCancel(true).build());
    }

    private static NotificationCompat.Builder builder(Context context, int icon, String title, String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel must exist before a notification can show on Android 8 and later.
            // Creating one that already exists does no harm, so this runs on every build.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "update", NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis());
    }

    private static void notify(Context context, Notification notification) {
        NotificationManagerCompat.from(context).notify(NOTIFY_ID, notification);
    }
}
