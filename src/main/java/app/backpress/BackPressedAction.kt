package app.backpress

import kotlin.jvm.internal.Lambda

/**
 * Lambda sans argument relayant vers le dispatcher selon [kind] :
 * - **0** et défaut : [OnBackPressedDispatcher.dispatchOnBackPressed]
 * - **1** : [OnBackPressedDispatcher.hasEnabledCallbacks]
 */
class BackPressedAction(
    val dispatcher: OnBackPressedDispatcher,
    val kind: Int,
) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Every kind returns Unit, so the Boolean from hasEnabledCallbacks for kind 1 is not passed
     * back to the caller.
     */
    override fun invoke() {
        when (kind) {
            0 -> dispatcher.dispatchOnBackPressed()
            1 -> dispatcher.hasEnabledCallbacks()
            else -> dispatcher.dispatchOnBackPressed()
        }
    }
}
