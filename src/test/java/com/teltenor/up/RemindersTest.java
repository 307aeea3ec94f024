package com.teltenor.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.receiver.AlarmManagerBroadcastReceiver;
import com.teltenor.up.ui.activity.RemindersActivity;

import java.util.Calendar;
import java.util.List;

import app.billing.SettingsSyncFlows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The reminders screen and receiver, and the old receiver. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RemindersTest {
    private Context app;

    @Before
    public void setUp() {
        // The shadow's exact-alarm flag is static; it is turned on here so each test starts
        // allowed, and tests that need a refusal switch it off themselves.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        app = RuntimeEnvironment.getApplication();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The scheduled alarm under request code id, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarm(int id) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == id) return a;
        }
        return null;
    }

    private static int[] hourMinute(long millis) {
        // Read in the default time zone, which is the one the receiver schedules in.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return new int[] {c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Now, kept clear of the last seconds of an hour so a window check can't cross it. */
    private static Calendar now() throws InterruptedException {
        Calendar c = Calendar.getInstance();
        if (c.get(Calendar.MINUTE) == 59 && c.get(Calendar.SECOND) > 50) {
            // Waits up to 11 s so the hour read below cannot change before the receiver reads the
            // clock.
            Thread.sleep(11_000);
            c = Calendar.getInstance();
        }
        return c;
    }

    @Test
    public void remindersScreenStoresAndSchedules() {
        RemindersActivity screen = Robolectric.buildActivity(RemindersActivity.class).setup().get();
        assertEquals("Set Reminders", screen.toolbar.getTitle().toString());
        screen.morningTimePicker.setHour(7);
        screen.morningTimePicker.setMinute(30);
        screen.morningSwitch.setChecked(true);
        // Turning the switch writes the settings at once, with no separate save step.
        assertTrue(ThinkUpApplicationManager.preferences.getBoolean(ThinkUpApplicationManager.morningReminderEnabledKey, false));
        assertEquals(7, ThinkUpApplicationManager.preferences.getInt(ThinkUpApplicationManager.morningReminderHourKey, 0));
        assertEquals(30, ThinkUpApplicationManager.preferences.getInt(ThinkUpApplicationManager.morningReminderMinuteKey, 0));
        assertEquals(7, hourMinute(alarm(9).getTriggerAtMs())[0]);
        assertEquals(30, hourMinute(alarm(9).getTriggerAtMs())[1]);
        // The checkbox is enabled only while the morning reminder is on.
        assertTrue(screen.reminderCheckBox.isEnabled());

        // a restart reads the stored settings again and shows them
        ((ThinkUpApplicationManager) app).loadPreferences();
        RemindersActivity again = Robolectric.buildActivity(RemindersActivity.class).setup().get();
        assertTrue(again.morningSwitch.isChecked());
        assertEquals(7, (int) again.morningTimePicker.getCurrentHour());
        assertEquals(30, (int) again.morningTimePicker.getCurrentMinute());

        again.morningSwitch.setChecked(false);
        // Switching off cancels the alarm, not just the stored setting.
        assertNull(alarm(9));
        assertFalse(again.reminderCheckBox.isEnabled());

        // the night reminder is on by default: moving its picker moves its alarm
        again.nightTimePicker.setHour(22);
        again.nightTimePicker.setMinute(15);
        int[] night = hourMinute(alarm(21).getTriggerAtMs());
        assertEquals(22, night[0]);
        assertEquals(15, night[1]);
        assertEquals(22, ThinkUpApplicationManager.nightReminderHour);
    }

    @Test
    public void refusedExactAlarmsShowTheDialog() {
        RemindersActivity screen = Robolectric.buildActivity(RemindersActivity.class).setup().get();
        // Switched off only after the screen is built, so only the switch hits the refusal. The
        // switch then flips back and no alarm is set.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        screen.morningSwitch.setChecked(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(screen.morningSwitch.isChecked());
        assertNull(alarm(9));
    }

    @Test
    public void receiverNotifiesAtTheSetTimeAndRearms() throws Exception {
        Calendar now = now();
        // Worked case: at 23:10 this sets 1:10. The remainder keeps the hour in 0 to 23.
        ThinkUpApplicationManager.setNightReminder((now.get(Calendar.HOUR_OF_DAY) + 2) % 24, now.get(Calendar.MINUTE), true);
        new AlarmManagerBroadcastReceiver().onReceive(app, new Intent(app, AlarmManagerBroadcastReceiver.class));
        assertTrue(notifications().isEmpty());
        // a delivery outside the window still re-arms the reminder, at its own time
        assertEquals((now.get(Calendar.HOUR_OF_DAY) + 2) % 24, hourMinute(alarm(21).getTriggerAtMs())[0]);

        // The current hour and minute fall inside the window, so this delivery notifies.
        ThinkUpApplicationManager.setNightReminder(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        new AlarmManagerBroadcastReceiver().onReceive(app, new Intent(app, AlarmManagerBroadcastReceiver.class));
        assertEquals(1, notifications().size());
        assertEquals("Listen to your affirmations", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // re-armed for the same time tomorrow
        long next = alarm(21).getTriggerAtMs() - System.currentTimeMillis();
        // Worked case: set for 10:15 and run at 10:15:40, the next trigger is 10:15 tomorrow,
        // about 23 h 59 min 20 s away.
        assertTrue(next > 23 * 3600_000L && next <= 24 * 3600_000L);
    }

    @Test
    public void theNightReminderNeverSetIsOnAndNotifies() throws Exception {
        // a new user's night reminder: the app schedules it on by default, only its time is stored
        Calendar now = now();
        // Only the time is stored and the enabled key is absent, so the receivers fall back to
        // their default of on.
        ThinkUpApplicationManager.preferencesEditor.putInt(ThinkUpApplicationManager.nightReminderHourKey, now.get(Calendar.HOUR_OF_DAY))
                .putInt(ThinkUpApplicationManager.nightReminderMinuteKey, now.get(Calendar.MINUTE)).commit();
        new AlarmManagerBroadcastReceiver().onReceive(app, new Intent(app, AlarmManagerBroadcastReceiver.class));
        assertEquals(1, notifications().size());
        // the old receiver reads the same default
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        app.sendBroadcast(new Intent(app, com.teltenor.up.br.AlarmManagerBroadcastReceiver.class));
        // A sent broadcast is delivered on the main looper, so it has to be idled.
        ShadowLooper.idleMainLooper();
        assertEquals(1, notifications().size());
    }

    @Test
    public void morningAlarmPlaysTheListInsteadOfNotifying() throws Exception {
        Calendar now = now();
        ThinkUpApplicationManager.setMorningReminder(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true, true);
        new AlarmManagerBroadcastReceiver().onReceive(app, new Intent(app, AlarmManagerBroadcastReceiver.class));
        Intent started = null;
        // Polls up to 50 times 100 ms, about 5 s, because the service is started off the main
        // thread. If none starts, started stays null and the next line throws.
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(SettingsSyncFlows.PLAYER_SERVICE, started.getComponent().getClassName());
        assertEquals(SettingsSyncFlows.ACTION_PLAY, started.getAction());
        assertTrue(notifications().isEmpty());
        // The morning alarm is armed again even though no notification was posted.
        assertNotNull(alarm(9));
    }

    @Test
    public void oldReceiverNotifiesWhenSentDirectly() throws Exception {
        Calendar now = now();
        // outside the window: no notification, but the reminder is re-armed
        ThinkUpApplicationManager.setNightReminder((now.get(Calendar.HOUR_OF_DAY) + 2) % 24, now.get(Calendar.MINUTE), true);
        app.sendBroadcast(new Intent(app, com.teltenor.up.br.AlarmManagerBroadcastReceiver.class));
        ShadowLooper.idleMainLooper();
        assertTrue(notifications().isEmpty());
        ShadowAlarmManager.ScheduledAlarm late = oldAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, late.getType());
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(late.operation);

        ThinkUpApplicationManager.setNightReminder(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        app.sendBroadcast(new Intent(app, com.teltenor.up.br.AlarmManagerBroadcastReceiver.class));
        ShadowLooper.idleMainLooper();
        assertEquals(1, notifications().size());
        assertNotNull(oldAlarm());
    }

    /** The old receiver's night alarm, or null. */
    private ShadowAlarmManager.ScheduledAlarm oldAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            // Both receivers use request code 21, so the target class tells their alarms apart.
            if (shadowOf(a.operation).getRequestCode() == 21
                    && shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(com.teltenor.up.br.AlarmManagerBroadcastReceiver.class.getName())) return a;
        }
        return null;
    }

    @Test
    public void reminderWindowIsTheMinuteAndTwoAfter() {
        // Arguments are the current hour and minute, then the set hour and minute. A 9:00 reminder
        // fires from 9:00 to 9:02.
        assertTrue(AlarmManagerBroadcastReceiver.isInReminderWindow(9, 0, 9, 0));
        assertTrue(AlarmManagerBroadcastReceiver.isInReminderWindow(9, 2, 9, 0));
        assertFalse(AlarmManagerBroadcastReceiver.isInReminderWindow(9, 3, 9, 0));
        assertFalse(AlarmManagerBroadcastReceiver.isInReminderWindow(8, 59, 9, 0));
        assertFalse(AlarmManagerBroadcastReceiver.isInReminderWindow(10, 0, 9, 0));
        // the window runs on into the next hour and past midnight
        assertTrue(AlarmManagerBroadcastReceiver.isInReminderWindow(11, 0, 10, 59));
        assertFalse(AlarmManagerBroadcastReceiver.isInReminderWindow(11, 2, 10, 59));
        assertTrue(AlarmManagerBroadcastReceiver.isInReminderWindow(0, 1, 23, 59));
    }

    @Test
    public void schedulingUsesTodayOrTomorrowAndKeepsIdsApart() {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 2);
        AlarmManagerBroadcastReceiver.scheduleAlarm(app, 9, past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        AlarmManagerBroadcastReceiver.scheduleAlarm(app, 21, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        long now = System.currentTimeMillis();
        // A time already past today is moved to tomorrow, more than 23 h away.
        assertTrue(alarm(9).getTriggerAtMs() - now > 23 * 3600_000L);
        assertTrue(alarm(21).getTriggerAtMs() - now <= 2 * 60_000L);
        // A time two minutes ahead stays today and is not in the past.
        assertTrue(alarm(21).getTriggerAtMs() > now - 60_000L);
        // it wakes the device
        assertEquals(AlarmManager.RTC_WAKEUP, alarm(21).getType());
        assertEquals(2, alarms().getScheduledAlarms().size());

        // setting the same id again replaces its alarm
        AlarmManagerBroadcastReceiver.scheduleAlarm(app, 9, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        // Setting an alarm with an equal PendingIntent replaces the earlier one, so the count
        // stays at two.
        assertEquals(2, alarms().getScheduledAlarms().size());

        RemindersActivity screen = Robolectric.buildActivity(RemindersActivity.class).setup().get();
        RemindersActivity.cancelReminder(screen, 9);
        assertNull(alarm(9));
        assertNotNull(alarm(21));

        // without exact-alarm permission nothing is set
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // With exact alarms refused, nothing is scheduled and no exception is thrown.
        AlarmManagerBroadcastReceiver.scheduleAlarm(app, 9, 7, 30);
        assertNull(alarm(9));
    }
}
