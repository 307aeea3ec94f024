package model

import android.net.Uri
import com.teltenor.up.model.TalveLia

/**
 * The track handlers' name for the app's background track, [TalveLia] (the same six values:
 * name, author, file Uri, raw id, cloud name, premium); the members they read under other names.
 */
typealias PlaybackTrack = TalveLia

val PlaybackTrack.remoteUrl: String? get() = firebaseUri
val PlaybackTrack.fileUri: Uri? get() = audioFileNameUri
/**
 * fileUri and trackUri are the same value; both are null for a track that is not on the device.
 */
val PlaybackTrack.trackUri: Uri? get() = audioFileNameUri
val PlaybackTrack.id: Int get() = audioRawId
/**
 * id and rawId both read audioRawId.
 */
val PlaybackTrack.rawId: Int get() = audioRawId

/** The track plays from a file on the device. */
fun PlaybackTrack.isDownloaded(): Boolean = audioFileNameUri != null

/** PlayerViewModel's name for the same track. */
typealias BackgroundTrack = TalveLia
