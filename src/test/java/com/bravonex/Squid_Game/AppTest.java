/*
 * Robolectric tests check four things about the app. Startup passes the OneSignal app id,
 * schedules one repeating daily alarm aimed at ReminderBroadcast and creates the "notifyLemubit"
 * channel. The alarm fires at 13:55 local time. The reminder posts a single notification. Both the
 * launcher and that notification open MainActivity. Each test uses the application the runner
 * builds for it, and onlyAlarm requires that repeated scheduling replaces the alarm rather than
 * adding a second one.
 */
package com.bravonex.Squid_Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /**
     * Fails unless exactly one alarm is pending, then returns that alarm.
     */
    private ScheduledAlarm onlyAlarm() {
        var alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        return alarms.getNextScheduledAlarm();
    }

    private void assertOpensMainActivity(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Running the activity through its setup proves it starts with this intent, not only that
        // the intent names it.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void startSetsUpOneSignalAndOneDailyReminderThenOpensMainActivity() throws Exception {
        // OneSignal's app id outlives each test's app: clear it as a new process would.
        Field oneSignalAppId = OneSignal.class.getDeclaredField("appId");
        oneSignalAppId.setAccessible(true);
        oneSignalAppId.set(null, null);
        // The runner has already run onCreate once, so onlyAlarm below also checks that running
        // startup twice still leaves one alarm.
        app.onCreate();

        // The id is compared with the string resource, so the test holds whatever id is
        // configured.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.VERBOSE
                && log.msg.contains("setAppId called with id: " + app.getString(R.string.oneSignal))));
        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(ReminderBroadcast.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("notifyLemubit"));
        assertOpensMainActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void reminderIsAt1355TodayWhileAheadElseTomorrow() {
        TimeZone original = TimeZone.getDefault();
        try {
            for (int hour : new int[] {10, 16}) {
                // A zone where it is now that hour, before and after 13:55.
                Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // The offset is a whole number of hours and keeps the current minutes. For
                // example, if UTC is now 20:xx and hour is 10, offset is (10 - 20) * 3,600,000 =
                // -36,000,000 ms, so local time reads 10:xx.
                int offset = (hour - now.get(Calendar.HOUR_OF_DAY)) * 3_600_000;
                TimeZone.setDefault(new SimpleTimeZone(offset, "test"));

                app.setDailyNotification();

                ScheduledAlarm alarm = onlyAlarm();
                // Adding the offset gives local wall-clock milliseconds, and taking that modulo
                // one day leaves the time since local midnight. It must equal 835 minutes, which
                // is 50,100,000 ms, so the trigger also has to land on whole seconds.
                assertEquals((13 * 60 + 55) * 60_000, (alarm.getTriggerAtMs() + offset) % AlarmManager.INTERVAL_DAY);
                long wait = alarm.getTriggerAtMs() - now.getTimeInMillis();
                // A wait between zero and one day means the next 13:55. At 10:xx that is today,
                // and at 16:xx it is tomorrow.
                assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
                assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            }
        } finally {
            // The default zone is global, so it is restored for the tests that follow.
            TimeZone.setDefault(original);
        }
    }

    @Test
    public void reminderPostsOneNotificationThatOpensMainActivity() throws Exception {
        new ReminderBroadcast().onReceive(app, new Intent());
        new ReminderBroadcast().onReceive(app, new Intent());

        var notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // Two broadcasts leave one notification, because both are posted under id 11.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(11);
        assertEquals("notifyLemubit", notification.getChannelId());
        assertEquals("We Miss You", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Have you lost your enthusiasm for the challenge?",
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(R.drawable.ic_baseline_access_time_24, notification.getSmallIcon().getResId());

        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The flags must match exactly, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, opened.getFlags());
        assertOpensMainActivity(opened);
    }
}
