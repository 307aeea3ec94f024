package app.backpress

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.base.BackCallback

/**
 * Observer du cycle de vie enregistrant un callback "retour" auprès du
 * dispatcher à START, et le retirant à STOP/DESTROY.
 *
 * @param lifecycle cycle de vie surveillé
 * @param onBackPressedCallback le callback à activer pendant l'état started
 */
class BackPressedObserver(
    val dispatcher: OnBackPressedDispatcher,
    val lifecycle: Lifecycle,
    val onBackPressedCallback: BackCallback,
) : LifecycleEventObserver, Cancellable {

    var cancellable: Cancellable? = null

    /**
     * Registering in init means the observer receives the lifecycle's current state as events
     * right away, so an owner that is already started triggers ON_START immediately.
     */
    init {
        // On s'abonne immédiatement au cycle de vie.
        lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event === Lifecycle.Event.ON_START) {
            // The callback is appended to the end of the dispatcher's deque.
            dispatcher.onBackPressedCallbacks.addLast(onBackPressedCallback)
            val handle = BackPressedCancellable2(dispatcher, onBackPressedCallback)
            // Storing the handle on the callback lets it be found and cancelled through the
            // callback's own collection.
            onBackPressedCallback.callbacks.add(handle)
            dispatcher.updateEnabledCallbacks()
            // Kind 1 refreshes the dispatcher's enabled state whenever the handle is cancelled. It
            // is set after the first update so that update is not repeated.
            onBackPressedCallback.enabledCallback = BackReference(0, dispatcher, OnBackPressedDispatcher::class.java,
                "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0, 1)
            cancellable = handle
        } else if (event === Lifecycle.Event.ON_STOP) {
            // Only the handle is cancelled here. The observer stays registered, so a later
            // ON_START adds the callback again.
            cancellable?.cancel()
        } else if (event === Lifecycle.Event.ON_DESTROY) {
            cancel()
        }
    }

    override fun cancel() {
        // Unsubscribing first stops any further lifecycle events from re-adding the callback
        // during teardown.
        lifecycle.removeObserver(this)
        onBackPressedCallback.callbacks.remove(this)
        cancellable?.cancel()
        // Clearing the handle makes a second cancel a no-op for the handle part.
        cancellable = null
    }
}
