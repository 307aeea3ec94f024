package viewmodels

import app.affirmation2.PlaybackViewModel
import event.MessageEvent
import java.util.concurrent.Callable

/** A value of the record screen's view model, picked by [kind]: 2 the hashtags to edit. */
class ViewModelSupplier(val viewModel: PlaybackViewModel, val kind: Int) : Callable<Any> {
    override fun call(): Any = MessageEvent(viewModel.currentAffirmation?.toHashTagString() ?: "")
}
