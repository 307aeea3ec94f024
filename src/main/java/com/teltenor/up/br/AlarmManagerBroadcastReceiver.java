package com.teltenor.up.br;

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

import java.util.Calendar;

/**
 * A Broadcast receiver for the alarm service used by the app. Starts the morning alarm or shows a reminder {@link Notification}.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    // Need to create a channel id for use in the notification constructor.
    private static final String CHANNEL_ID = "5"; //This can be any distinct string and should be kept private.
    public static final int MORNING_REMINDER_CODE = 9;
    public static final int NIGHT_REMINDER_CODE = 21;
    private static final int NO_CODE = -1;

    // Keys for the Shared Prefs
    private static final String PREF_NAME = "ThinkUp-Preferences";
    private static SharedPreferences mPrefs;
    private int PRIVATE_MODE = 0;
    private static String morningReminderEnabledKey = "morningReminderEnabledKey";
    private static String morningReminderHourKey = "morningReminderHourKey";
    private static String morningReminderMinuteKey = "morningReminderMinuteKey";

    private static String nightReminderEnabledKey = "nightReminderEnabledKey";
    private static String nightReminderHourKey = "nightReminderHourKey";
    private static String nightReminderMinuteKey = "nightReminderMinuteKey";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Runs before the alarm check so that prefs are loaded, and the reminder type is known for
        // the non-alarm branch.
        int reminderCode = matchingReminderCode(context);

        // The alarm takes priority: when the morning reminder and the alarm are both on and the
        // time matches, the player starts and no notification is shown.
        if(isAlarm(context)){
            //Start the alarm playback
            Intent playerService = new Intent(context, PlayerService.class);
            playerService.setAction("ACTION_START");
            // From Android O a background receiver may not start a plain service, so the
            // foreground variant is required.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(playerService);
            else
                context.startService(playerService);

            // Each alarm fires once, so the next day's trigger must be scheduled here or no
            // further alarms follow.
            resetAlarm(context, MORNING_REMINDER_CODE);
        }else if (reminderCode == MORNING_REMINDER_CODE
                || reminderCode == NIGHT_REMINDER_CODE) {
            showNotification(context);
            // Re-arms the same request code so the morning and night alarms stay separate pending
            // intents.
            resetAlarm(context, reminderCode);
        } else {
            // A delivery outside every window shows nothing, but each enabled reminder is re-armed
            // so the daily chain goes on.
            if (mPrefs.getBoolean(morningReminderEnabledKey, false)) resetAlarm(context, MORNING_REMINDER_CODE);
            if (mPrefs.getBoolean(nightReminderEnabledKey, true)) resetAlarm(context, NIGHT_REMINDER_CODE);
        }
    }

    /**
     * Before the alarm is fired, get the current time and last saved time, for the same notification
     * Compare these to ensure an alarm should go off...
     **/
    private int matchingReminderCode(Context context) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);

        mPrefs = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

        boolean isMorningReminderActivated = mPrefs.getBoolean(morningReminderEnabledKey, false);
        // Morning is checked first, so if both reminders are saved for the same time, the morning
        // code wins.
        if (isMorningReminderActivated) {
            int morningNotificationHour = mPrefs.getInt(morningReminderHourKey, 9); //Default Morning Notification is 9
            int morningNotificationMin = mPrefs.getInt(morningReminderMinuteKey, 0);
            if (isCurrentTimeInNotificationRange(hour, minute, morningNotificationHour, morningNotificationMin )) {
                return MORNING_REMINDER_CODE;
            }
        }

        boolean isNightReminderActivated= mPrefs.getBoolean(nightReminderEnabledKey, true);
        if (isNightReminderActivated) {
            int nightNotificationHour = mPrefs.getInt(nightReminderHourKey, 21); //Default Night Notification is 21
            int nightNotificationMin = mPrefs.getInt(nightReminderMinuteKey, 0);
            if (isCurrentTimeInNotificationRange(hour, minute, nightNotificationHour, nightNotificationMin )) {
                return NIGHT_REMINDER_CODE;
            }
        }



        // No enabled reminder matches the current time, for example a late delivery, so nothing is
        // shown; onReceive still re-arms the enabled reminders.
        return NO_CODE;
    }

    private boolean isAlarm(Context context){
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);

        mPrefs = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

        boolean isMorningReminderActivated = mPrefs.getBoolean(morningReminderEnabledKey, false);
        boolean isAlarmActivated = mPrefs.getBoolean(ThinkUpApplicationManager.alarmEnabledKey, false);

        if(isMorningReminderActivated && isAlarmActivated){
            int morningNotificationHour = mPrefs.getInt(morningReminderHourKey, 9); //Default Morning Notification is 9
            int morningNotificationMin = mPrefs.getInt(morningReminderMinuteKey, 0);
            // Requires both the morning reminder and the alarm flag; the alarm reuses the morning
            // reminder's saved time.
            return isCurrentTimeInNotificationRange(hour, minute, morningNotificationHour, morningNotificationMin) ? true : false;
        }else{
            return false;
        }
    }

    /**
     *
     * Displays a alarm notification
     */
    private void showNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, SplashScreen.class);
        // A request code taken from the current time keeps each notification's pending intent
        // separate instead of reusing an older one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            builder.setSmallIcon(R.drawable.notification_icon_new);
        }else{
            builder.setSmallIcon(R.drawable.app_icon_512_512);
        }

        Notification notification =
                builder.setContentTitle("Listen to your affirmations")
                .setContentText("Repetition is key")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setFullScreenIntent(pendingIntent, true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Repetition is key to becoming the person you want to be.")).build();

        // From Android O a notification with no registered channel is not shown; creating an
        // existing channel again is harmless.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            NotificationChannel mChannel = new NotificationChannel(
                    CHANNEL_ID, "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }

        // A fixed id of 0 makes each new reminder replace the one before it.
        notificationManager.notify(0, notification);
    }

    /**
     * Re-schedules the alarm for the given reminder code at its saved time.
     */
    private void resetAlarm(Context context, int code) {
        // Reuses prefs already loaded by onReceive, and loads them only when missing.
        if (mPrefs == null) {
            mPrefs = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        }
        setAlarm(context, code, code == MORNING_REMINDER_CODE ? mPrefs.getInt(morningReminderHourKey, 9) : mPrefs.getInt(nightReminderHourKey, 21),
                code == MORNING_REMINDER_CODE ? mPrefs.getInt(morningReminderMinuteKey, 0) : mPrefs.getInt(nightReminderMinuteKey, 0));
    }

    /**
     * Sets an exact alarm to be triggered at the given hour and minute, today or, if that time has passed, tomorrow.
     */
    public void setAlarm(Context context, int code, int hour, int min) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The request code sets which of the two alarms is replaced; FLAG_UPDATE_CURRENT reuses
        // one pending intent per code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code, new Intent(context, AlarmManagerBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // get a Calendar object with current time
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        // If the target time is now or already past today, push the alarm one day ahead so it
        // fires in the future instead of at once.
        if(cal.getTime().getHours() > hour || (cal.getTime().getHours() == hour && cal.getTime().getMinutes() >= min)){
            cal.add(Calendar.DATE, 1);
        }
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        // Seconds are zeroed so the trigger lands at the start of the minute, within the matching
        // window.
        cal.set(Calendar.SECOND, 0);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // From Android M, plain exact alarms can be held off in Doze; this variant still fires
            // while the device is idle, and RTC_WAKEUP wakes it.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        }else{
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * Cancels the alarm that sets of the notifications, if it exists.
     */
    public void cancelAlarm(Context context, int code) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        // Must use the same code and receiver class as setAlarm so the intent matches and the
        // cancel takes effect.
        PendingIntent sender = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(sender);
    }


    private boolean isCurrentTimeInNotificationRange(int currentHour, int currentMin, int notificationHour, int notificationMin) {
        // The same window as the newer receiver's: the saved minute and the two after it, across the
        // hour and midnight.
        return com.teltenor.up.receiver.AlarmManagerBroadcastReceiver.isInReminderWindow(currentHour, currentMin, notificationHour, notificationMin);
    }
}
