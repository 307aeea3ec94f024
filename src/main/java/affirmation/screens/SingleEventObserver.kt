/*
 * Wraps an Observer so that each MessageEvent's content reaches the delegate at most once. The
 * first onChanged for an event marks it handled, and later deliveries of the same event object
 * pass nothing on. Both values of kind behave the same.
 */
package affirmation.screens

import androidx.lifecycle.Observer
import event.MessageEvent as Event

class SingleEventObserver<T>(
    private val delegate: Observer<T>,
    private val kind: Int
) : Observer<Event<T>> {

    // Passes the content on only the first time the event is seen.
    override fun onChanged(event: Event<T>) {
        when (kind) {
            0 -> {
                val content = if (event.hasBeenHandled) {
                    null
                } else {
                    event.hasBeenHandled = true
                    event.content
                }
                // A null content is still marked handled but is never forwarded.
                if (content != null) {
                    delegate.onChanged(content)
                }
            }
            else -> {
                val content = if (event.hasBeenHandled) {
                    null
                } else {
                    event.hasBeenHandled = true
                    event.content
                }
                if (content != null) {
                    delegate.onChanged(content)
                }
            }
        }
    }
}
