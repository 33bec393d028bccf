/*
 * On each app process start, this sets up OneSignal push messaging with an app id taken from
 * string resources. It then schedules a daily broadcast to ReminderBroadcast at 13:55 local time
 * and, on Android 8.0 and later, registers the "notifyLemubit" channel that ReminderBroadcast
 * posts to.
 */
package com.bravonex.Squid_Game;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.onesignal.OneSignal;

import java.util.Calendar;

public class MyApplication extends Application {
    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    Calendar calendar;

    @Override
    public void onCreate() {
        super.onCreate();
        String oneSignalKey = getResources().getString(R.string.oneSignal);
        // OneSignal's own messages go to logcat at verbose level, and none are shown as on-screen
        // alerts.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId(oneSignalKey);

        // This runs on every process start, but the PendingIntent has the same request code and
        // target each time, so the new alarm replaces the earlier one instead of adding another.
        setDailyNotification();
    }

    public void setDailyNotification() {

        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), ReminderBroadcast.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        // If the app starts at 10:00, the alarm is set for 13:55 today; if it starts at 15:00, the
        // else branch sets it for 13:55 tomorrow.
        Calendar reminderTime = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        reminderTime.set(Calendar.HOUR_OF_DAY, 13);
        reminderTime.set(Calendar.MINUTE, 55);
        reminderTime.set(Calendar.SECOND, 0);
        reminderTime.set(Calendar.MILLISECOND, 0);
        long triggerAtMillis = reminderTime.getTimeInMillis();
        // The check uses >=, so a start at exactly 13:55:00.000 still schedules for today.
        if (triggerAtMillis >= now.getTimeInMillis()) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, AlarmManager.INTERVAL_DAY, pendingIntent);
            createNotificationChannel();
        } else {
            // Time already passed today, start tomorrow
            reminderTime.add(Calendar.DATE, 1);
            triggerAtMillis = reminderTime.getTimeInMillis();
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, AlarmManager.INTERVAL_DAY, pendingIntent);
            createNotificationChannel();
        }
    }

    public void createNotificationChannel() {
        // Notification channels exist only from API 26, and older versions ignore the builder's
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The id must match the one passed to NotificationCompat.Builder in ReminderBroadcast.
            // Creating a channel whose id already exists does not create a second channel.
            NotificationChannel channel = new NotificationChannel("notifyLemubit", "LemubitReminderChannel", importance);
            channel.setDescription("Channel for Lemubit Reminder");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
