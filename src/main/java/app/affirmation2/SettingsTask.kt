/*
 * Turns a picker index into a stored setting. It reads the chosen string from a resource array,
 * parses it as seconds or minutes and commits the milliseconds to the preference store. Parse
 * failures are reported to Crashlytics and replaced by a default.
 */
package app.affirmation2

import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.billing.PreferenceStore
import app.settings.AppSettings
import com.teltenor.up.R
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * The mode picks the branch: 0 saves the affirmation interval, 1 saves the auto-stop timer, and
 * any other value throws. The owner must be an AffirmationViewModel for modes 0 and
 * 1, or the cast throws.
 */
internal class SettingsTask(private val owner: Any, private val index: Int, private val mode: Int) : Callable<Any?> {

    override fun call(): Any? {
        when (mode) {
            0 -> {
                val viewModel = owner as AffirmationViewModel
                val options = viewModel
                // An index outside the array gives an empty string, whose parse fails and falls
                // back to 3000 ms. An entry of "5" gives 5000.
                val value = options.resources.getStringArray(R.array.interval_between_affirmations).getOrNull(index) ?: ""
                val interval = runCatching { TimeUnit.SECONDS.toMillis(value.toLong()) }.getOrElse {
                    FirebaseCrashlytics.getInstance().recordException(it)
                    3000L
                }
                val editor = viewModel.settings.preferences.edit()
                val intervalRange = AppSettings.intervalRange
                // The range applies only to the stored value; the parsed interval is returned as
                // is for the label.
                editor.putLong("INTERVAL_BETWEEN_AFFIRMATIONS_KEY", PreferenceStore.coerceLongIn(interval, intervalRange)).commit()
                return interval
            }
            1 -> {
                val viewModel = owner as AffirmationViewModel
                val timerSettings = viewModel.resources.getStringArray(R.array.auto_stop_timer)
                val timeout = when (index) {
                    // Index 0 means disabled and skips parsing.
                    0 -> 0L
                    else -> {
                        val value = timerSettings.getOrNull(index) ?: ""
                        // For example, an entry of "15" gives 900000 ms. A failure stores 0, which
                        // turns the timer off.
                        runCatching { TimeUnit.MINUTES.toMillis(value.toLong()) }.getOrElse {
                            FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException("Array: ${timerSettings.joinToString()}, index: $index", it))
                            0L
                        }
                    }
                }
                val editor = viewModel.settings.preferences.edit()
                val timerRange = AppSettings.timerRange
                editor.putLong("AUTO_STOP_TIMER_KEY", PreferenceStore.coerceLongIn(timeout, timerRange)).commit()
                return timeout
            }
            else -> throw IllegalArgumentException("SettingsTask mode $mode")
        }
    }
}
