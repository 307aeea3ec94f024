package player

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import androidx.media.AudioFocusRequestCompat
import app.billing.AudioFocusRequester
import app.common.ResultWrapper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.processors.PublishProcessor
import model.PlaybackStatus
import timber.log.Timber

/**
 * The player of one recording or one background track: the record
 * screen's (PlaybackViewModel.playerRepository: [observeState] carries the player's errors, [play]
 * and [stop] start and end it) and the tracks screen's preview (PlayerViewModel.mediaPlayer:
 * [observeState] also tells the end of a track, [requestFocus] the audio focus as playback
 * statuses, [playWithUri] prepares a track, [playPause] starts it).
 */
class MediaPlayerHolder(val context: Context) {
    /**
     * A PublishProcessor holds nothing back: a track end or an error sent before anyone subscribes
     * is lost.
     */
    private val states = PublishProcessor.create<ResultWrapper<Throwable?>>()
    var player: MediaPlayer? = null
        private set

    fun observeState(): Flowable<ResultWrapper<Throwable?>> = states.onBackpressureLatest()

    /** Plays [uri] at [volume] (0-1); [onEnd] runs when it has played to its end. */
    @Synchronized
    fun play(uri: Uri, volume: Float, onEnd: () -> Unit) {
        // When prepare fails, player ends up null and onEnd never runs.
        player = prepare(uri) {
            it.setVolume(volume, volume)
            it.setOnCompletionListener { onEnd() }
        }?.apply { start() }
    }

    var focusRequest: AudioFocusRequestCompat? = null
    /**
     * A Lazy, not a delegated property: readers take .value, which fetches the service once.
     */
    val audioManager = lazy { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }

    /** READY once the focus is granted (BLOCKED when refused), INTERRUPTED when another app takes it. */
    fun requestFocus(): Observable<PlaybackStatus> = AudioFocusRequester(this).let { Observable.create(it).doFinally(it) }

    /** Prepares [uri] ([loop]: over and over); its end (null) or a file that does not play goes to [observeState]. */
    fun playWithUri(uri: Uri, loop: Boolean): Completable = Completable.fromAction {
        // Only prepares; playPause starts it.
        player = prepare(uri) {
            it.isLooping = loop
            // A looping player never completes, so this end signal comes only when loop is false.
            it.setOnCompletionListener { states.onNext(ResultWrapper(null)) }
        }
    }

    /**
     * Stops the player there was, then a new one of [uri], set up by [configure] and prepared; null
     * when the file does not play, whose error goes to [observeState].
     */
    private fun prepare(uri: Uri, configure: (MediaPlayer) -> Unit): MediaPlayer? {
        // Stopped first, so two players never play together and the old one is freed before the
        // new one.
        stop()
        val mediaPlayer = MediaPlayer()
        return try {
            mediaPlayer.setDataSource(context, uri)
            configure(mediaPlayer)
            mediaPlayer.prepare()
            mediaPlayer
        } catch (e: Exception) {
            Timber.e(e)
            // Released on failure, so the half-set-up player does not keep its native resources.
            mediaPlayer.release()
            states.onNext(ResultWrapper(e))
            null
        }
    }

    fun playPause(): Completable = Completable.fromAction {
        player?.let { if (it.isPlaying) it.pause() else it.start() }
    }

    @Synchronized
    fun stop() {
        player?.release()
        player = null
    }
}
