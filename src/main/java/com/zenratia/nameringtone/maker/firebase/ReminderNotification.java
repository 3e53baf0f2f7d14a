/*
 * Builds and posts the reminder notification on the daily_reminder channel; the caller's id keys
 * both the notification and its tap intent.
 */
package com.zenratia.nameringtone.maker.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zenratia.nameringtone.maker.HomeActivity;
import com.zenratia.nameringtone.maker.R;

/** The daily reminder that the morning and evening alarms post; a tap opens the app. */
class ReminderNotification {
    private static final String CHANNEL_ID = "daily_reminder";

    static void show(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on; creating one whose id already exists does not
            // add a second.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminder", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, HomeActivity.class);
        // The notification id doubles as the request code, so the morning and evening
        // PendingIntents stay separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Posting again under the same id replaces that notification, and auto-cancel removes it
        // once it is tapped.
        manager.notify(notificationId, builder.build());
    }
}
