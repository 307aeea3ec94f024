/*
 * Schedules and handles the daily morning and night reminders, using 9 and 21 as their reminder
 * codes. scheduleReminder reads the stored time for a code, and scheduleAlarm arms an exact
 * wake-up alarm at the next occurrence of that time, keyed by the code. When an alarm fires,
 * onReceive checks the morning path first: if the morning reminder and the alarm option are both
 * on and now is inside the morning window, it runs a chain of Completables on the io scheduler and
 * re-arms the morning alarm. Otherwise it posts a notification for whichever window matches and
 * re-arms that reminder, or re-arms every enabled reminder if none matches. The static preferences
 * field is shared by the static and instance methods.
 */
package com.teltenor.up.receiver;

import app.billing.AppServiceContainer;
import app.billing.StartPlayerAction;
import app.billing.PlaybackStateController;
import app.billing.SettingsSyncFlows;
import app.media.MediaClientRepository;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.teltenor.up.R;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.ui.activity.SplashScreen;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;

import media.MediaSessionHolder;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static so the static scheduling methods can use it; scheduleReminder fills it only when it
     * is still null, and onReceive and matchingReminderCode reassign it on every delivery.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Built on the first in-window morning delivery and reused for later calls on the same
     * receiver instance.
     */
    public SettingsSyncFlows appComponent;

    /**
     * True for the target minute and the two minutes after it, so a slightly late alarm still
     * counts. The minutes are counted across the hour and midnight: a target of 10:59 matches 10:59,
     * 11:00 and 11:01.
     */
    public static boolean isInReminderWindow(int currentHour, int currentMinute, int targetHour, int targetMinute) {
        // Adding a full day keeps the left operand non-negative before the modulo. For a target of
        // 23:59 and a current time of 00:01: 1 - 1439 + 1440 = 2, which is in the window. For
        // 10:58 against 10:59: -1 + 1440 = 1439, which is outside it.
        return (currentHour * 60 + currentMinute - (targetHour * 60 + targetMinute) + 24 * 60) % (24 * 60) <= 2;
    }

    /**
     * Any value other than 9 reads the night settings. reminderCode also acts as the PendingIntent
     * request code, so 9 and 21 keep two separate alarms.
     */
    public static void scheduleReminder(Context context, int reminderCode) {
        // This static method can run before onReceive has ever assigned the field.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("ThinkUp-Preferences", Context.MODE_PRIVATE);
        }
        // With nothing stored, the morning reminder defaults to 9:00 and the night reminder to
        // 21:00.
        int hour = reminderCode == 9 ? sharedPreferences.getInt("morningReminderHourKey", 9) : sharedPreferences.getInt("nightReminderHourKey", 21);
        int minute = reminderCode == 9 ? sharedPreferences.getInt("morningReminderMinuteKey", 0) : sharedPreferences.getInt("nightReminderMinuteKey", 0);
        scheduleAlarm(context, reminderCode, hour, minute);
    }

    public static void scheduleAlarm(Context context, int reminderCode, int hour, int minute) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12 and later, without exact-alarm permission the method returns with no
            // alarm set and any earlier alarm left as it was.
            if (!alarmManager.canScheduleExactAlarms()) {
                return;
            }
        }
        // Android 12 and later require a mutability flag on every PendingIntent, so FLAG_IMMUTABLE
        // is added there.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code is the reminder code and the intent is always the same, so scheduling a
        // code again replaces its earlier alarm. RemindersActivity.cancelReminder builds this same
        // PendingIntent to cancel it.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, reminderCode,
                new Intent(context, AlarmManagerBroadcastReceiver.class), flags);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        Date date = calendar.getTime();
        // Move to the next day once today's reminder time has already passed
        if (date.getHours() > hour || (date.getHours() == hour && date.getMinutes() >= minute)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        // RTC_WAKEUP wakes the device; setExactAndAllowWhileIdle lets it fire in Doze too.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
    }

    /**
     * Reads the clock and the preferences, then picks the morning path, the notification path or
     * re-arming only. Every path ends by scheduling the next alarm, so each delivery keeps the
     * daily chain alive.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        final int DEFAULT_VALUE = 0;
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);

        // Returns 9, 21 or -1; only 9 and 21 lead to a notification below.
        int reminderCode = matchingReminderCode(context, currentHour, currentMinute);
        currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        currentMinute = Calendar.getInstance().get(Calendar.MINUTE);

        // The preferences are reloaded on every delivery, so changes made since the last alarm
        // take effect.
        sharedPreferences = context.getSharedPreferences("ThinkUp-Preferences", Context.MODE_PRIVATE);
        boolean isMorningReminderEnabled = sharedPreferences.getBoolean("morningReminderEnabledKey", false);
        boolean isAlarmEnabled = sharedPreferences.getBoolean(ThinkUpApplicationManager.alarmEnabledKey, false);

        // Both flags must be on. If either is off, a morning match still reaches the notification
        // branch below with code 9.
        if (isMorningReminderEnabled && isAlarmEnabled) {
            boolean isInWindow = isInReminderWindow(currentHour, currentMinute,
                    sharedPreferences.getInt("morningReminderHourKey", 9),
                    sharedPreferences.getInt("morningReminderMinuteKey", 0));

            if (isInWindow) {
                if (this.appComponent == null) {
                    this.appComponent = MediaClientRepository.create(MediaSessionHolder.getInstance(context.getApplicationContext()),
                            AppServiceContainer.create(context.getApplicationContext()), context.getApplicationContext());
                }
                // The combined flow runs first, then the repository flow, then the playback-state
                // step, then StartPlayerAction. Each andThen step starts only after the previous
                // one completes.
                Completable authObs = this.appComponent.createCombinedFlow();

                if (this.appComponent == null) {
                    this.appComponent = MediaClientRepository.create(MediaSessionHolder.getInstance(context.getApplicationContext()),
                            AppServiceContainer.create(context.getApplicationContext()), context.getApplicationContext());
                }
                Completable reminderObs = this.appComponent.createRepositoryFlow()
                        .andThen(Completable.fromAction(new PlaybackStateController(this.appComponent.settings, DEFAULT_VALUE)));

                Completable combinedObs = authObs.andThen(reminderObs);
                // subscribeOn moves all of the chain's work onto an io thread, and onReceive
                // returns without waiting for it.
                combinedObs.andThen(Completable.fromAction(new StartPlayerAction(this.appComponent.sessionHolder)))
                        .subscribeOn(Schedulers.io()).subscribe();
                // Now is at or after the target minute, so scheduleAlarm sets the alarm for the
                // same time tomorrow. The one exception is a 23:59 target reached after midnight,
                // where the alarm stays on the current day.
                scheduleReminder(context, 9);
                // Returning here means the morning path shows no notification.
                return;
            }
        }

        // Handle reminder display based on reminderCode
        if (reminderCode == 9 || reminderCode == 21) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent1 = new Intent(context, SplashScreen.class);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // The request code comes from the current time cut to an int, so it changes from one
            // call to the next.
            PendingIntent activity = PendingIntent.getActivity(
                    context,
                    (int) System.currentTimeMillis(),
                    intent1,
                    flags
            );

            String affirmationTitle = "Listen to your affirmations";
            String affirmationText = "Repetition is key";
            String affirmationBigText = "Repetition is key to becoming the person you want to be.";

            // The builder names channel "5"; the channel itself is created below, before notify
            // posts the notification.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "5");
            builder.setSmallIcon(R.drawable.ic_action_logo);
            builder.setContentTitle(affirmationTitle);
            builder.setContentText(affirmationText);
            builder.setContentIntent(activity);
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            // The full-screen intent and the tap action both open SplashScreen.
            builder.setFullScreenIntent(activity, true);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(affirmationBigText);
            builder.setStyle(style);

            Notification notification = builder.build();
            String channelId = "5";
            String channelTitle = "Channel human readable title";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelTitle, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);

            // A fixed notification id of 0 means a new reminder replaces one still on screen.
            notificationManager.notify(0, notification);
            scheduleReminder(context, reminderCode);
        } else {
            // A delivery outside every window shows nothing, but each enabled reminder is re-armed
            // so the daily chain goes on.
            if (isMorningReminderEnabled) scheduleReminder(context, 9);
            // The night reminder counts as enabled when its key was never stored, while the
            // morning reminder counts as disabled.
            if (sharedPreferences.getBoolean("nightReminderEnabledKey", true)) scheduleReminder(context, 21);
        }
    }

    /**
     * The morning window is checked first, so when both windows cover the current minute, 9 is
     * returned. Returns -1 when neither enabled reminder covers the current minute.
     */
    private int matchingReminderCode(Context context, int currentHour, int currentMinute) {
        sharedPreferences = context.getSharedPreferences("ThinkUp-Preferences", Context.MODE_PRIVATE);
        boolean isMorningReminderEnabled = sharedPreferences.getBoolean("morningReminderEnabledKey", false);
        if (isMorningReminderEnabled) {
            int morningHour = sharedPreferences.getInt("morningReminderHourKey", 9);
            int morningMinute = sharedPreferences.getInt("morningReminderMinuteKey", 0);
            if (isInReminderWindow(currentHour, currentMinute, morningHour, morningMinute)) {
                return 9;
            }
        }

        boolean isNightReminderEnabled = sharedPreferences.getBoolean("nightReminderEnabledKey", true);
        if (isNightReminderEnabled) {
            int nightHour = sharedPreferences.getInt("nightReminderHourKey", 21);
            int nightMinute = sharedPreferences.getInt("nightReminderMinuteKey", 0);
            if (isInReminderWindow(currentHour, currentMinute, nightHour, nightMinute)) {
                return 21;
            }
        }

        return -1;
    }
}
