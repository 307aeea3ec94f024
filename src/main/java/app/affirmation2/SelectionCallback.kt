/*
 * Acts as a one-argument function over one of two receivers. Modes 0 and 1 act on a BaseViewModel
 * only when enabled and ignore the argument. Any other mode casts the argument to Uri and passes
 * it, with the flag, to TrackMatchHandler.loadSettings.
 */
package app.affirmation2

import android.net.Uri
import app.affirmation2.TrackMatchHandler

class SelectionCallback : Function1<Any?, Any?> {
    val mode: Int
    val _id: Any
    val enabled: Boolean

    /**
     * Always sets mode 2, so invoke takes the Uri branch.
     */
    constructor(repository: TrackMatchHandler, enabled: Boolean) {
        mode = 2
        _id = repository
        this.enabled = enabled
    }

    /**
     * Callers pass mode 0 or 1 here; any other value makes invoke cast the view model to
     * TrackMatchHandler.
     */
    constructor(enabled: Boolean, viewModel: BaseViewModel, mode: Int) {
        this.mode = mode
        this.enabled = enabled
        _id = viewModel
    }

    override fun invoke(p1: Any?): Any? {

        return when (mode) {
            0 -> {
                val viewModel = (_id) as BaseViewModel
                if (enabled) {
                    viewModel.navigation.i(true)
                }
                Unit
            }
            1 -> {
                val viewModel = (_id) as BaseViewModel
                if (enabled) {
                    viewModel.navigation.i(true)
                }
                Unit
            }
            else -> {
                // A non-Uri argument, null included, throws here.
                val d = p1 as Uri

                (_id as TrackMatchHandler).loadSettings(d, enabled)
            }
        }
    }
}
