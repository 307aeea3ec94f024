package actions

import app.affirmation2.PlaybackViewModel

/**
 * A step of ClickHandler kind 3: kind 16 hands the record screen's current
 * affirmation to [action], the play step of [viewModel].
 */
class PairedCallback(val kind: Int, val viewModel: PlaybackViewModel, val action: (Any?) -> Any?) : (Any?) -> Any? {
    /**
     * Returns what [action] returns for the value, without changing either.
     */
    override fun invoke(p1: Any?): Any? = action(p1)
}
