package observer

import androidx.lifecycle.Observer
import event.MessageEvent

/**
 * Passes a stream's values on to [observer]; kind 1 takes a [MessageEvent]'s content once, so an
 * event reaches the screen a single time.
 */
class ObserverWrapper(val observer: Observer<Any?>, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            1 -> if (value is MessageEvent<*>) {
                value.getContentIfNotHandled()?.let { observer.onChanged(it) }
            } else if (value != null) {
                observer.onChanged(value)
            }
            else -> observer.onChanged(value)
        }
    }
}
