package viewmodels

import app.affirmation2.PlaybackViewModel
import app.common.ResultWrapper
import event.MessageEvent
import java.util.concurrent.Callable

/**
 * A value of the record screen's view model, picked by [kind]: 2 the hashtags to edit, 4 the
 * current affirmation (empty when none is selected).
 */
class ViewModelSupplier(val viewModel: PlaybackViewModel, val kind: Int) : Callable<Any> {
    /**
     * Every kind other than 2 returns the wrapped affirmation, and the wrapper may hold null.
     */
    override fun call(): Any = when (kind) {
        // With no affirmation this gives an empty string, never null.
        2 -> MessageEvent(viewModel.currentAffirmation?.toHashTagString() ?: "")
        else -> ResultWrapper(viewModel.currentAffirmation)
    }
}
