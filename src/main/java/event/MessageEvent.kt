package event

/**
 * A value delivered once: observers take it with [getContentIfNotHandled], so a screen that is
 * re-attached does not show the same message again.
 */
class MessageEvent<T>(val content: T) {
    var hasBeenHandled = false

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) null else {
            // The event is marked as handled before returning, so any later call, even from
            // another observer, gets null.
            hasBeenHandled = true
            content
        }
}
