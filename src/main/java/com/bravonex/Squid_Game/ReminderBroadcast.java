/*
 * Posts the daily reminder notification when the alarm scheduled by MyApplication fires. Tapping
 * the notification opens MainActivity in a fresh task and dismisses the notification.
 */
package com.bravonex.Squid_Game;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class ReminderBroadcast extends BroadcastReceiver {
    public static String daily_Reminder = "";

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent mainIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because a receiver has no activity to start from. CLEAR_TASK removes
        // any existing task so that MainActivity becomes its root.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, 0);
        // On API 26 and later, the notification is only shown if this channel id was registered by
        // createNotificationChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notifyLemubit")
                .setSmallIcon(R.drawable.ic_baseline_access_time_24)
                .setContentTitle("We Miss You")
                .setContentText("Have you lost your enthusiasm for the challenge?")
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                // Set the intent that will fire when the user taps the notification
                .setContentIntent(pendingIntent);

        Log.d("tag1234", "In if" + daily_Reminder);

        // notificationId is a unique int for each notification that you must define
        int notificationId = 11;
        // Because the id is fixed, each day's notification replaces the previous one if it is
        // still showing, rather than stacking beside it.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notificationId, builder.build());
    }
}
