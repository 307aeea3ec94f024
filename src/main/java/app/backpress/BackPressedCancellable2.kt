package app.backpress

import app.base.BackCallback

/**
 * Handle d'annulation d'un callback ajouté au dispatcher.
 *
 * Retire le callback de la collection du dispatcher et, s'il s'agissait du
 * callback courant, le notifie via [app.base.BackCallback.onBackCancelled].
 *
 * @param dispatcher dispatcher possédant le callback
 * @param onBackPressedCallback le callback à retirer
 */
class BackPressedCancellable2(
    val dispatcher: OnBackPressedDispatcher,
    val onBackPressedCallback: BackCallback,
) : Cancellable {

    override fun cancel() {
        dispatcher.onBackPressedCallbacks.remove(onBackPressedCallback)
        // onBackCancelled is sent only to a callback that is mid-gesture. Clearing currentCallback
        // keeps it from being notified twice.
        if (dispatcher.currentCallback == onBackPressedCallback) {
            onBackPressedCallback.onBackCancelled()
            dispatcher.currentCallback = null
        }
        onBackPressedCallback.callbacks.remove(this)
        // The enabled state is refreshed after the removal so it reflects the shorter deque. The
        // reference is then dropped so a repeated cancel does not refresh again.
        val ref = onBackPressedCallback.enabledCallback
        if (ref != null) {
            (ref as Function0<*>).invoke()
        }
        onBackPressedCallback.enabledCallback = null
    }
}
