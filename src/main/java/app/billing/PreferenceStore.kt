package app.billing

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.core.Flowable

class PreferenceStore {
    val preferences: SharedPreferences

    constructor(applicationContext: Context) {
        preferences = applicationContext.getSharedPreferences("SETTINGS_PREFERENCES", Context.MODE_PRIVATE)
    }

    fun resetDefaults() {
        val editor = preferences.edit()
        // Stored values are looked up by exact key, so keep the spellings as written, including
        // "KAY".
        editor.putInt("AFFIRMATION_VOLUME_KEY", 50)
        editor.putInt("BACKGROUND_MUSIC_VOLUME_KEY", 40)
        editor.putLong("INTERVAL_BETWEEN_AFFIRMATIONS_KEY", 3000L)
        editor.putLong("AUTO_STOP_TIMER_KEY", 0L)
        editor.putBoolean("RANDOM_ORDER_ACTIVATED_KAY", false)
        editor.putBoolean("USE_ANOTHER_APP_AS_BACKGROUND_PLAYER_KAY", false)
        // commit writes synchronously, so the defaults are stored by the time this returns.
        editor.commit()
    }

    /** The stored volume of the affirmations (0-100), read when subscribed. */
    fun observeVoiceVolume(): Flowable<Int> = Flowable.fromCallable { preferences.getInt("AFFIRMATION_VOLUME_KEY", 50) }

    /** The stored volume of the background music (0-100), read when subscribed. */
    fun observeMusicVolume(): Flowable<Int> = Flowable.fromCallable { preferences.getInt("BACKGROUND_MUSIC_VOLUME_KEY", 40) }

    companion object {
        /** Reports a value outside [range] and returns it clamped to the range. */
        @JvmStatic
        fun coerceIntIn(value: Int, range: IntRange): Int {
            // For example, 120 with range 0..100 is reported and returns 100. An empty range makes
            // coerceIn throw IllegalArgumentException.
            if (value > range.last || range.first > value) {
                FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException("Value $value out of range: $range"))
            }
            return value.coerceIn(range)
        }

        /** Reports a value outside [range] and returns it clamped to the range. */
        @JvmStatic
        fun coerceLongIn(value: Long, range: LongRange): Long {
            // Same rule as coerceIntIn: the value is reported when out of range, then clamped. An
            // empty range throws.
            if (value > range.last || range.first > value) {
                FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException("Value $value out of range: $range"))
            }
            return value.coerceIn(range)
        }
    }

}
