/*
 * Reacts to the reminders screen switch for one alarm id. Switching on schedules an alarm at the
 * time picker's current time and saves the reminder. Switching off cancels it and saves the
 * default time as disabled. Id 9 is saved as the morning reminder and 21 as the night reminder;
 * any other id is still scheduled when switched on, but nothing is saved and switching off does
 * nothing. Before enabling, the exact-alarm permission is checked, and without it the switch is
 * turned back off.
 */
package app.base;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.receiver.AlarmManagerBroadcastReceiver;
import com.teltenor.up.ui.activity.RemindersActivity;

public final class ReminderSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final RemindersActivity activity;
    public final SwitchCompat toggle;
    public final TimePicker timePicker;
    /**
     * Passed to the scheduler and to cancel; only 9 and 21 change saved state.
     */
    public final int alarmId;

    public ReminderSwitchListener(RemindersActivity remindersActivity, SwitchCompat switchCompat,
            TimePicker timePicker, int i) {
        this.activity = remindersActivity;
        this.toggle = switchCompat;
        this.timePicker = timePicker;
        this.alarmId = i;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        RemindersActivity remindersActivity = this.activity;
        if (z && !RemindersActivity.checkExactAlarmPermission(remindersActivity)) {
            // If this listener is attached to this same switch, setChecked fires it again with
            // false, and for ids 9 and 21 the off branch then cancels and resets the reminder.
            this.toggle.setChecked(false);
            return;
        }
        int i = this.alarmId;
        if (z) {
            TimePicker timePicker = this.timePicker;
            int currentHour = timePicker.getCurrentHour();
            int currentMinute = timePicker.getCurrentMinute();
            int i2 = RemindersActivity.DEFAULT_VALUE;
            AlarmManagerBroadcastReceiver alarmManagerBroadcastReceiver =
                    ThinkUpApplicationManager.alarmReceiver;
            Context applicationContext = remindersActivity.getApplicationContext();
            // getClass() throws NullPointerException here, before scheduling, when the static
            // receiver has not been set.
            alarmManagerBroadcastReceiver.getClass();
            AlarmManagerBroadcastReceiver.scheduleAlarm(applicationContext, i, currentHour,
                    currentMinute);
            if (i == 9) {
                // The fourth argument keeps its stored value, so only the time and the enabled
                // state change.
                ThinkUpApplicationManager.setMorningReminder(currentHour, currentMinute, true,
                        ThinkUpApplicationManager.alarmEnabled);
                // The checkbox is usable only while the morning reminder is on.
                remindersActivity.reminderCheckBox.setEnabled(true);
            } else {
                if (i == 21) {
                    ThinkUpApplicationManager.setNightReminder(currentHour, currentMinute, true);
                }
            }
        } else {
            if (i == 9) {
                RemindersActivity.cancelReminder(remindersActivity, i);
                // Resets the stored time to 9:00 and also clears the fourth argument, which
                // matches the checkbox being unchecked below.
                ThinkUpApplicationManager.setMorningReminder(9, 0, false, false);
                remindersActivity.reminderCheckBox.setChecked(false);
                remindersActivity.reminderCheckBox.setEnabled(false);
            } else {
                if (i == 21) {
                    RemindersActivity.cancelReminder(remindersActivity, i);
                    // Resets the night reminder to 21:00 and marks it disabled.
                    ThinkUpApplicationManager.setNightReminder(21, 0, false);
                }
            }
        }
    }
}
