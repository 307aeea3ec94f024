/*
 * Implements a Play Services success listener with two modes, chosen by which constructor built
 * it. The field payload holds the worker in mode 0 and the local file in mode 1. Mode 0 hands the
 * track and callback to the worker's downloadTrack. Mode 1 points the track's matching entry in
 * PlaylistManager's recommended list at the file, then reports the track's list position to the
 * callback.
 */
package app.download

import E1.IoUtils
import android.net.Uri
import b1.DataMap
import b1.WorkResult
import c6.PlaybackTrack
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.b_2
import com.teltenor.up.br.DownloadTrackWorker
import com.teltenor.up.manager.PlaylistManager
import java.io.File
import r4.TaskSnapshot
import Y6.ResultCallback

class TrackSuccessListener : OnSuccessListener<Any> {

    val kind: Int
    val callback: ResultCallback
    val track: PlaybackTrack
    val payload: Any

    constructor(worker: DownloadTrackWorker, track: PlaybackTrack, callback: ResultCallback) {
        kind = 0
        this.callback = callback
        this.track = track
        payload = worker
    }

    constructor(worker: DownloadTrackWorker, callback: ResultCallback, file: File, track: PlaybackTrack) {
        kind = 1
        this.callback = callback
        this.track = track
        payload = file
    }

    override fun onSuccess(taskResult: Any) {
        when (kind) {
            0 -> {
                // This cast only checks the result type; another result type throws
                // ClassCastException before the download starts.
                taskResult as TaskSnapshot
                (payload as DownloadTrackWorker).downloadTrack(track, callback)
            }
            else -> {
                taskResult as b_2
                val file = payload as File
                val manager = PlaylistManager.getInstance()
                // indexOf relies on PlaybackTrack equality, so the match depends on how that type
                // defines equals.
                val index = manager.getRecommendedList().indexOf(track)

                // When the track is not in the list, nothing is updated, but the callback still
                // runs and receives index -1.
                if (index != -1) {
                    val existing = manager.getRecommendedList()[index]
                    // The copy keeps every field of the stored entry except the URI, which now
                    // points at the local file.
                    manager.updateTrack(
                        PlaybackTrack(
                            existing.name,
                            existing.description,
                            Uri.fromFile(file),
                            existing.position,
                            existing.tag,
                            existing.enabled
                        )
                    )
                }

                val dataMap = DataMap(linkedMapOf("TRACK_INDEX_BM" to index))
                IoUtils.validate(dataMap)
                callback.onResult(WorkResult(dataMap))
            }
        }
    }
}
