/*
 * Runs settings actions for AffirmationViewModel, picked by mode: 0 opens the auto-stop picker,
 * the default opens the interval picker, and 1 writes default values. Each picker maps the stored
 * milliseconds back to an entry of its string array to preselect. When no entry matches, it
 * reports to Crashlytics and falls back to the first entry. Free users get loadData instead of a
 * picker.
 */
package app.affirmation2

import app.picker.PickerOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import event.MessageEvent
import app.billing.PreferenceStore
import app.settings.AppSettings
import com.teltenor.up.R
import io.reactivex.rxjava3.functions.Action
import java.util.concurrent.TimeUnit

class SettingsAction(private val owner: AffirmationViewModel, private val mode: Int) : Action {

    override fun run() {
        when (mode) {
            0 -> {
                val viewModel = owner
                // Asks the repository directly, unlike the interval picker, which uses the cached
                // isPremium flag.
                when (viewModel.premiumRepository.isPremium()) {
                    false -> viewModel.loadData()
                    else -> {
                        val options = viewModel
                        val timeout = viewModel.settings.preferences.getLong("AUTO_STOP_TIMER_KEY", 0)
                        val selected = when (timeout) {
                            0L -> 0
                            else -> {
                                // For example, 900000 ms becomes "15", which is compared ignoring
                                // case with each array entry.
                                val minutes = TimeUnit.MILLISECONDS.toMinutes(timeout).toString()
                                val entries = options.resources.getStringArray(R.array.auto_stop_timer)
                                // indexOfFirst returns -1 on no match, which is reported and
                                // mapped to index 0.
                                entries.indexOfFirst { it.equals(minutes, true) }.takeIf { it != -1 } ?: run {
                                    FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException("Array: ${entries.joinToString()} is not contains value: $timeout"))
                                    0
                                }
                            }
                        }
                        viewModel.timerDialog.postValue(MessageEvent(PickerOptions(R.string.dialogSleepTitle, R.array.auto_stop_timer, selected, R.string.dialogHint)))
                    }
                }
            }
            1 -> {
                val settings = owner.settings
                val volumeEditor = settings.preferences.edit()
                val volumeRange = AppSettings.volumeRange
                // Resets affirmation volume to 50, interval to 3000 ms and auto-stop to 0, each
                // coerced into its range and committed. Background music volume is not touched.
                volumeEditor.putInt("AFFIRMATION_VOLUME_KEY", PreferenceStore.coerceIntIn(50, volumeRange)).commit()
                val intervalEditor = settings.preferences.edit()
                val intervalRange = AppSettings.intervalRange
                intervalEditor.putLong("INTERVAL_BETWEEN_AFFIRMATIONS_KEY", PreferenceStore.coerceLongIn(3000, intervalRange)).commit()
                val timerEditor = settings.preferences.edit()
                val timerRange = AppSettings.timerRange
                timerEditor.putLong("AUTO_STOP_TIMER_KEY", PreferenceStore.coerceLongIn(0, timerRange)).commit()
            }
            else -> {
                val viewModel = owner
                when (viewModel.isPremium) {
                    true -> {
                        val intervalSettings = viewModel.resources.getStringArray(R.array.interval_between_affirmations)
                        val interval = viewModel.settings.preferences.getLong("INTERVAL_BETWEEN_AFFIRMATIONS_KEY", 3000)
                        // For example, 3000 ms becomes "3"; toSeconds truncates any remainder.
                        val selected = intervalSettings.indexOfFirst { it.equals(TimeUnit.MILLISECONDS.toSeconds(interval).toString(), true) }.takeIf { it != -1 } ?: run {
                            FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException("Array: ${intervalSettings.joinToString()} is not contains value: $interval"))
                            0
                        }
                        viewModel.intervalDialog.postValue(MessageEvent(PickerOptions(R.string.dialogIntervalTitle, R.array.interval_between_affirmations, selected, R.string.dialogIntervalHint)))
                    }
                    else -> viewModel.loadData()
                }
            }
        }
    }
}
