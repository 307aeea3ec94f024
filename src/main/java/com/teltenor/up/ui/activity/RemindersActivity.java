/*
 * Reminder settings screen with a time picker and a switch each for the morning reminder (code 9)
 * and the night reminder (code 21), plus a checkbox for the alarm option. The initial values come
 * from static fields of ThinkUpApplicationManager, and separate listener objects handle changes to
 * the pickers, switches and checkbox. The static helpers take the activity: one checks exact-alarm
 * permission before scheduling, and one cancels a reminder's alarm. Any exception during onCreate
 * is logged and swallowed, which can leave the screen partly set up.
 */
package com.teltenor.up.ui.activity;



import logging.AnalyticsLog;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.teltenor.up.R;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.receiver.AlarmManagerBroadcastReceiver;

import app.base.DialogActionListener;
import app.base.ReminderSwitchListener;
import app.base.ReminderTimeChangeListener;
import app.base.SettingsToggleListener;

import androidx.appcompat.app.AppCompatActivity;

public class RemindersActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public TimePicker morningTimePicker;
    public TimePicker nightTimePicker;
    public SwitchCompat morningSwitch;
    public SwitchCompat nightSwitch;
    public Toolbar toolbar;
    public CheckBox reminderCheckBox;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The whole setup sits in one try block, so a failure at any step stops the remaining
        // steps and goes only to AnalyticsLog.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_reminders);

            // Set up the toolbar
            toolbar = findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new ActivityClickListener(this, 2));
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            setTitle("Set Reminders");

            // Initialize views
            morningSwitch = findViewById(R.id.morningReminderSwitch);
            nightSwitch = findViewById(R.id.nightReminderSwitch);
            morningTimePicker = findViewById(R.id.morningTimePicker);
            nightTimePicker = findViewById(R.id.nightTimePicker);
            reminderCheckBox = findViewById(R.id.reminderCheckbox);

            // The codes 9 and 21 match the request codes and reminder codes that
            // AlarmManagerBroadcastReceiver uses.
            setupReminderPicker(morningTimePicker, morningSwitch, ThinkUpApplicationManager.morningReminderHour,
                    ThinkUpApplicationManager.morningReminderMinute, ThinkUpApplicationManager.morningReminderEnabled, 9);
            setupReminderPicker(nightTimePicker, nightSwitch, ThinkUpApplicationManager.nightReminderHour,
                    ThinkUpApplicationManager.nightReminderMinute, ThinkUpApplicationManager.nightReminderEnabled, 21);

            boolean isMorningReminderEnabled = ThinkUpApplicationManager.morningReminderEnabled;
            boolean isAlarmEnabled = ThinkUpApplicationManager.alarmEnabled;
            // The checkbox can be changed only while the morning reminder is on, and it shows as
            // checked only when both flags are on. This mirrors the receiver's condition for its
            // morning path.
            reminderCheckBox.setEnabled(isMorningReminderEnabled);
            reminderCheckBox.setChecked(isMorningReminderEnabled && isAlarmEnabled);
            reminderCheckBox.setOnCheckedChangeListener(new SettingsToggleListener());
        } catch (Exception e) {
            AnalyticsLog.logError(e);
        }
    }

    public final void setupReminderPicker(TimePicker picker, SwitchCompat reminderSwitch, int defaultHour, int defaultMinute, boolean enabled, int reminderId) {
        // The starting values are set before the listeners are attached, so filling in the pickers
        // and switches does not trigger them.
        picker.setIs24HourView(false);
        picker.setCurrentHour(defaultHour);
        picker.setCurrentMinute(defaultMinute);
        reminderSwitch.setChecked(enabled);
        picker.setOnTimeChangedListener(new ReminderTimeChangeListener(this, reminderSwitch, reminderId));
        reminderSwitch.setOnCheckedChangeListener(new ReminderSwitchListener(this, reminderSwitch, picker, reminderId));
    }

    /**
     * Returns true below Android 12 or when exact alarms are allowed. Otherwise it shows a dialog
     * offering to open settings and returns false, since scheduleAlarm would set nothing in that
     * state.
     */
    public static boolean checkExactAlarmPermission(RemindersActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            if (!alarmManager.canScheduleExactAlarms()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.battery_optimization_message)
                        .setNegativeButton(android.R.string.cancel, new DialogActionListener(0))
                        .setPositiveButton(R.string.open_settings, new OpenSettingsListener(activity, 1))
                        .create()
                        .show();
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a PendingIntent matching the one scheduleAlarm registers: the same request code, the
     * same receiver class and the same flags. AlarmManager.cancel matches on these, so the alarm
     * for that code is removed.
     */
    public static void cancelReminder(RemindersActivity activity, int reminderCode) {
        Context applicationContext = activity.getApplicationContext();
        ((AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE))
                .cancel(PendingIntent.getBroadcast(applicationContext, reminderCode,
                        new Intent(applicationContext, AlarmManagerBroadcastReceiver.class),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                                : PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The view references are released after the platform teardown.
        morningTimePicker = null;
        nightTimePicker = null;
        morningSwitch = null;
        nightSwitch = null;
        toolbar = null;
    }
}
