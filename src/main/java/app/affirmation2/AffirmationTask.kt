package app.affirmation2

import app.affirmation3.Affirmation
import io.reactivex.rxjava3.core.Completable

/**
 * The record step (kind 0) for [affirmation]: stops the running recording of the current
 * affirmation that it is given, or else starts recording [affirmation].
 */
class AffirmationTask(val viewModel: PlaybackViewModel, val affirmation: Affirmation, val kind: Int) : (Any?) -> Any? {
    /**
     * Nothing runs until subscribed, and isRecording is read then; each subscription toggles
     * again, and p1 is used only while recording runs.
     */
    override fun invoke(p1: Any?): Any? = Completable.fromAction {
        if (viewModel.isRecording) viewModel.stopRecording(p1 as Affirmation)
        else viewModel.startRecording(affirmation)
    }
}
