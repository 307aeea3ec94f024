package app.affirmation2

import io.reactivex.rxjava3.functions.Action

/** Kind 1: the player lost (or never got) the audio focus, so the preview stops. */
class PlayerTask(val owner: PlayerViewModel, val kind: Int) : Action {
    /**
     * kind is not read: every instance stops the preview.
     */
    override fun run() = owner.stopPreview()
}
