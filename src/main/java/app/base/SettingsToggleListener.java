/*
 * Saves the morning reminder's fourth setting from a toggle. It rewrites the stored hour, minute
 * and enabled state with their current values, so only that setting changes.
 */
package app.base;

import android.widget.CompoundButton;

import com.teltenor.up.manager.ThinkUpApplicationManager;

public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        ThinkUpApplicationManager.setMorningReminder(
                ThinkUpApplicationManager.morningReminderHour,
                ThinkUpApplicationManager.morningReminderMinute,
                ThinkUpApplicationManager.morningReminderEnabled, z);
    }
}
