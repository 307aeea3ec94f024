package viewmodel

import app.affirmation2.PlaybackViewModel
import app.affirmation3.Affirmation
import app.common.ResultWrapper
import com.teltenor.up.manager.AffirmationStore
import event.MessageEvent
import io.reactivex.rxjava3.core.Single

/**
 * The record screen's save steps (Callback kinds 11 and 12): kind 9
 * keeps an edited affirmation in my list, 2 and 3 show the saved text and hashtags on its page.
 */
class PlaybackAction(val viewModel: PlaybackViewModel, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // An empty result (text refused or unchanged) saves and shows nothing.
        val edited = (p1 as ResultWrapper<*>).value as Affirmation?
        return when (kind) {
            // Saves the whole manager cache, not just the edited item. The input is passed on
            // unchanged to the next step.
            9 -> {
                if (edited != null) AffirmationStore.saveSelectedAffirmationsManagerCache(viewModel.affirmationsManager)
                Single.just(p1)
            }
            else -> {
                // Every kind other than 9 posts the text and returns Unit.
                if (edited != null) viewModel.messageEvent.value = MessageEvent(edited.getText())
                Unit
            }
        }
    }
}
