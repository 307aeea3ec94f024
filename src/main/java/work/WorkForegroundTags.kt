/*
 * Holds one log tag shared as a static field for Java callers.
 */
package work

import logging.Logger

object WorkForegroundTags {

    @JvmField
    val TAG: String = Logger.tagWithPrefix("WorkForegroundRunnable")
}
