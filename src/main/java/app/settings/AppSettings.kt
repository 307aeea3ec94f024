package app.settings

import java.util.concurrent.TimeUnit

/** The ranges the listen settings are kept in when stored. */
object AppSettings {
    /** Volumes in percent. */
    @JvmField
    val volumeKey: IntRange = 0..100

    /** The pause between affirmations, in milliseconds. */
    @JvmField
    val intervalKey: LongRange = 0L..TimeUnit.MINUTES.toMillis(1)

    /** The auto-stop time, in milliseconds; 0 is "never". */
    @JvmField
    val timerKey: LongRange = 0L..TimeUnit.HOURS.toMillis(2)
}
