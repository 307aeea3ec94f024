package app.billing

import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import app.affirmation3.StatusKind
import app.core.MediaPlayerHolder
import app.rx.EmitterSubscriber
import app.rx.disposables.Disposables
import app.rx.observable.ObservableEmitterImpl
import io.reactivex.rxjava3.functions.Action

class AudioFocusRequester(val playerState: MediaPlayerHolder) : Action, EmitterSubscriber {

    /**
     * Emits SUCCESS or FAILED once per subscription. A refused request also ends the stream. A
     * granted one leaves it open for the focus listener to keep emitting.
     */
    override fun subscribe(e: ObservableEmitterImpl) {
        val focusListener = AudioFocusListener(e)

        // The request is stored on playerState so that run() abandons this exact request. Focus
        // changes are delivered on the main looper.
        playerState.focusRequest = AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
                .setAudioAttributes(AudioAttributesCompat.Builder()
                        .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                        .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                        .build())
                .setOnAudioFocusChangeListener(focusListener, Handler(Looper.getMainLooper()))
                .build()

        val audioManager = playerState.audioManager.value
        val focusResult = AudioManagerCompat.requestAudioFocus(audioManager, playerState.focusRequest!!)
        if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            e.next(StatusKind.FAILED)
            // Completes the stream unless it was already disposed.
            if (!e.isDisposed()) {
                // The finally block disposes the emitter even if complete() throws.
                try {
                    e.observer.complete()
                } finally {
                    Disposables.dispose(e)
                }
            }
        } else {
            e.next(StatusKind.SUCCESS)
        }
    }

    override fun run() {
        // If subscribe never built a request, there is nothing to abandon.
        val focusRequest = playerState.focusRequest ?: return
        val audioManager = playerState.audioManager.value
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest)
    }

}
