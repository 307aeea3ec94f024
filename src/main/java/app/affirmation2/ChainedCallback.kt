package app.affirmation2

import io.reactivex.rxjava3.functions.Action

/** Actions on a view model chosen by kind; 8 connects the media browser of a MediaViewModel. */
class ChainedCallback(val viewModel: Any, val kind: Int) : Action {
    override fun run() {
        when (kind) {
            // The cast needs a MediaViewModel; any kind other than 8 throws instead.
            8 -> (viewModel as MediaViewModel).mediaClientRepository.connect()
            else -> throw IllegalStateException("Unknown ChainedCallback kind $kind")
        }
    }
}
