package app.affirmation2

import androidx.work.impl.model.Preference
import app.logging.ErrorLogger
import app.billing.PreferenceStore
import app.settings.AppSettings
import app.billing.Repository
import com.teltenor.up.R
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * The mode picks the branch: 0 saves the affirmation interval, 1 saves the auto-stop timer, and
 * any other value hands out the next id. The owner must be an AffirmationViewModel for modes 0 and
 * 1 and a Repository otherwise, or the cast throws.
 */
internal class SettingsTask(private val owner: Any, private val index: Int, private val mode: Int) : Callable<Any?> {

    override fun call(): Any? {
        when (mode) {
            0 -> {
                val viewModel = owner as AffirmationViewModel
                val options = viewModel.intervalOptions
                val value = options.resources.getStringArray(R.array.interval_between_affirmations).getOrNull(index) ?: ""
                // Array entries are in seconds, so "5" becomes 5000 ms. An entry that is missing
                // or not a number is logged, and 3000 ms is used instead.
                val interval = runCatching { TimeUnit.SECONDS.toMillis(value.toLong()) }.getOrElse {
                    ErrorLogger.log(it)
                    3000L
                }
                val editor = viewModel.settings.preferences.edit()
                val intervalKey = AppSettings.intervalKey
                // Commits synchronously, so the value is stored before it is returned to the
                // caller.
                editor.putLong("INTERVAL_BETWEEN_AFFIRMATIONS_KEY", PreferenceStore.putLong(interval, intervalKey)).commit()
                return interval
            }
            1 -> {
                val viewModel = owner as AffirmationViewModel
                val timerSettings = viewModel.timerSettings
                val timeout = when (index) {
                    // Index 0 means the timer is disabled, and it is stored as 0 without reading
                    // the entries.
                    0 -> 0L
                    else -> {
                        val value = timerSettings.getEntries().getOrNull(index) ?: ""
                        // Entries are in minutes, so "15" becomes 900000 ms. A bad entry is logged
                        // along with the whole array and falls back to 0, which means disabled.
                        runCatching { TimeUnit.MINUTES.toMillis(value.toLong()) }.getOrElse {
                            ErrorLogger.log(IllegalArgumentException("Array: ${timerSettings.getEntries().joinToString()}, index: $index", it))
                            0L
                        }
                    }
                }
                val editor = viewModel.settings.preferences.edit()
                val timerKey = AppSettings.timerKey
                editor.putLong("AUTO_STOP_TIMER_KEY", PreferenceStore.putLong(timeout, timerKey)).commit()
                return timeout
            }
            else -> {
                val repository = owner as Repository
                val database = repository.database
                val storedId = database.preferenceDao().getLongValue("next_job_scheduler_id")
                val currentId = storedId?.toInt() ?: 0
                // Wraps to 0 instead of overflowing past Int.MAX_VALUE.
                val nextId = if (currentId == Int.MAX_VALUE) 0 else currentId + 1
                database.preferenceDao().insertPreference(Preference("next_job_scheduler_id", nextId.toLong()))
                // An id outside 0..index restarts the sequence at 0
                return if ((currentId in 0..index).not()) {
                    // Stores 1 because this call hands out 0, so the next call continues from 1.
                    database.preferenceDao().insertPreference(Preference("next_job_scheduler_id", 1L))
                    0
                } else {
                    currentId
                }
            }
        }
    }
}
