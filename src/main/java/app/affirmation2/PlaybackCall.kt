package app.affirmation2

import com.teltenor.up.R
import com.teltenor.up.ui.model.PlayStopAffirmationControllerUi
import com.teltenor.up.ui.model.RecordAffirmationControllerUi
import java.util.concurrent.Callable

/** The record screen's controller states, picked by [kind]: 1 the record button, 5 the play/stop button. */
class PlaybackCall(val viewModel: PlaybackViewModel, val kind: Int) : Callable<Any> {
    /**
     * Built from the state at call time; every kind other than 1 gets the play/stop state.
     */
    override fun call(): Any = with(viewModel) {
        val affirmation = currentAffirmation
        when (kind) {
            // Recording and playing lock each other out: record needs an affirmation and no
            // playback, play needs a recording and no recording running.
            1 -> RecordAffirmationControllerUi(
                affirmation != null && !isPlaying,
                if (isRecording) R.drawable.ic_record_stop else R.drawable.ic_record_microphone,
                if (isRecording) R.string.record_stop else R.string.record_start,
            )
            else -> PlayStopAffirmationControllerUi(
                affirmation != null && affirmation.hasRecord() && !isRecording,
                if (isPlaying) R.drawable.ic_record_stop else R.drawable.ic_record_play,
                if (isPlaying) R.string.record_stop_playing else R.string.record_play,
            )
        }
    }
}
