package app.settings

import java.util.concurrent.TimeUnit

/** The ranges the listen settings are kept in when stored. */
object AppSettings {
    /** Volumes in percent. */
    @JvmField
    val volumeRange: IntRange = 0..100

    /** The pause between affirmations, in milliseconds. */
    @JvmField
    val intervalRange: LongRange = 0L..TimeUnit.MINUTES.toMillis(1)

    /** The auto-stop time, in milliseconds; 0 is "never". */
    @JvmField
    val timerRange: LongRange = 0L..TimeUnit.HOURS.toMillis(2)
}
