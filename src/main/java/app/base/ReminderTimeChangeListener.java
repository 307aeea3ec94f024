/*
 * Reschedules one reminder whenever its time picker changes, but only while the matching switch is
 * on. Before rescheduling it checks the exact-alarm permission, and if that is missing it turns
 * the switch off instead. Id 9 saves the new time as the morning reminder and 21 as the night
 * reminder; other ids are scheduled but not saved.
 */
package app.base;

import android.content.Context;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.receiver.AlarmManagerBroadcastReceiver;
import com.teltenor.up.ui.activity.RemindersActivity;

public final class ReminderTimeChangeListener implements TimePicker.OnTimeChangedListener {
    public final RemindersActivity activity;
    public final SwitchCompat toggle;
    public final int alarmId;

    public ReminderTimeChangeListener(RemindersActivity remindersActivity, SwitchCompat switchCompat, int i) {
        this.activity = remindersActivity;
        this.toggle = switchCompat;
        this.alarmId = i;
    }

    @Override
    public final void onTimeChanged(TimePicker timePicker, int i, int i2) {
        SwitchCompat switchCompat = this.toggle;
        // The permission is checked only while the switch is on, so changing the time with the
        // switch off does nothing at all.
        if (switchCompat.isChecked() && !RemindersActivity.checkExactAlarmPermission(this.activity)) {
            switchCompat.setChecked(false);
            return;
        }
        if (switchCompat.isChecked()) {
            int i3 = RemindersActivity.DEFAULT_VALUE;
            AlarmManagerBroadcastReceiver alarmManagerBroadcastReceiver =
                    ThinkUpApplicationManager.alarmReceiver;
            Context applicationContext = this.activity.getApplicationContext();
            alarmManagerBroadcastReceiver.getClass();
            int i4 = this.alarmId;
            // Hour i and minute i2 come from the callback arguments, not from reading the picker.
            AlarmManagerBroadcastReceiver.scheduleAlarm(applicationContext, i4, i, i2);
            if (i4 == 9) {
                // The stored fourth argument is passed through unchanged.
                ThinkUpApplicationManager.setMorningReminder(i, i2, true,
                        ThinkUpApplicationManager.alarmEnabled);
            } else if (i4 == 21) {
                ThinkUpApplicationManager.setNightReminder(i, i2, true);
            }
        }
    }
}
