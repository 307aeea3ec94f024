/*
 * Computes on demand a message event, a mapped theme value, or whether the current theme has a
 * given style.
 */
package app.affirmation2

import app.common.MessageEvent
import java.util.concurrent.Callable

/**
 * Computes one of several recording values when called, picked by [kind].
 */
class LazyValue(val owner: RecordingViewModel, val kind: Int) : Callable<Any?> {
    override fun call(): Any? = when (kind) {
        0 -> owner.run {
            // The message resource depends on whether the recording belongs to the current user.
            MessageEvent(
                if (getRecording().userId == getCurrentUserId()) getString(2131951910) else getString(2131951912)
            )
        }
        1 -> owner.run { themeMapper.map(themes.getCurrent().name) }
        else -> owner.themes.getCurrent().styleRes == 2131886082
    }
}
