/*
 * Requests media audio focus as an RxJava source and releases it as an Action. subscribe builds
 * the focus request, keeps it in playerState.focusRequest and asks the audio manager for focus.
 * run later abandons that same stored request, so it does nothing until a subscription has taken
 * place.
 */
package app.billing

import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import model.PlaybackState as StatusKind
import player.MediaPlayerHolder
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Action

class AudioFocusRequester(val playerState: MediaPlayerHolder) : Action, ObservableOnSubscribe<StatusKind> {

    /**
     * Emits READY or BLOCKED once per subscription. A refused request also ends the stream. A
     * granted one leaves it open for the focus listener to keep emitting.
     */
    override fun subscribe(e: ObservableEmitter<StatusKind>) {
        val focusListener = AudioFocusListener(e)

        // Each subscription replaces the stored request, so run abandons only the latest one.
        // Focus changes reach AudioFocusListener on the main thread.
        playerState.focusRequest = AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
                .setAudioAttributes(AudioAttributesCompat.Builder()
                        .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                        .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                        .build())
                .setOnAudioFocusChangeListener(focusListener, Handler(Looper.getMainLooper()))
                .build()

        val audioManager = playerState.audioManager.value
        // The non-null assertion holds because the request was stored just above.
        val focusResult = AudioManagerCompat.requestAudioFocus(audioManager, playerState.focusRequest!!)
        // Any result other than FAILED is treated as READY.
        if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            e.onNext(StatusKind.BLOCKED)
            // Completes the stream unless it was already disposed.
            if (!e.isDisposed()) {
                e.onComplete()
            }
        } else {
            e.onNext(StatusKind.READY)
        }
    }

    override fun run() {
        val focusRequest = playerState.focusRequest ?: return
        val audioManager = playerState.audioManager.value
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest)
    }

}
