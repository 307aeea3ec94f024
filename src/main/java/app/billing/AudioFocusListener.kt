package app.billing

import android.media.AudioManager
import io.reactivex.rxjava3.core.ObservableEmitter
import model.PlaybackState

/** AudioFocusRequester's focus listener: a loss of the focus is INTERRUPTED. */
class AudioFocusListener(val emitter: ObservableEmitter<PlaybackState>) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        // Focus loss codes are negative (loss, transient loss, transient can-duck); gains are
        // positive and emit nothing.
        if (focusChange < 0) emitter.onNext(PlaybackState.INTERRUPTED)
    }
}
