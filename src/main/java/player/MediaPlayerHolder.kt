package player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import app.common.ResultWrapper
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.PublishProcessor
import timber.log.Timber

/**
 * The record screen's player of one recording (PlaybackViewModel.playerRepository), written from
 * its callers: [observeState] carries the player's errors, [play] and [stop] start and end it.
 */
class MediaPlayerHolder(val context: Context) {
    private val states = PublishProcessor.create<ResultWrapper<Throwable?>>()
    private var player: MediaPlayer? = null

    fun observeState(): Flowable<ResultWrapper<Throwable?>> = states.onBackpressureLatest()

    /** Plays [uri] at [volume] (0-1); [onEnd] runs when it has played to its end. */
    @Synchronized
    fun play(uri: Uri, volume: Float, onEnd: () -> Unit) {
        stop()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.setDataSource(context, uri)
            mediaPlayer.setVolume(volume, volume)
            mediaPlayer.setOnCompletionListener { onEnd() }
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            Timber.e(e)
            stop()
            states.onNext(ResultWrapper(e))
        }
    }

    @Synchronized
    fun stop() {
        player?.release()
        player = null
    }
}
