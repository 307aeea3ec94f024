package items

import com.teltenor.up.model.TalveLia

/**
 * One row of the background tracks list: the track with what the row shows about it.
 *
 * @param selected the track plays behind the affirmations
 * @param playing its preview is playing
 * @param locked a premium track while the user has no premium
 * @param progress download progress in percent, or -1 when no download runs for it
 */
data class BackgroundTrackItem(
    val track: TalveLia,
    val selected: Boolean,
    val playing: Boolean,
    val locked: Boolean,
    val progress: Int = -1,
) {
    /** A cloud track that has no local file yet. */
    val inCloud: Boolean get() = track.firebaseUri != null && track.audioFileNameUri == null
}
