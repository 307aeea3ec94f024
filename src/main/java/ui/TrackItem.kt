package ui

import androidx.annotation.DrawableRes

/**
 * One row of a track list, as PlaybackCallback kind 7 builds it and TrackMatchHandler matches it.
 *
 * @param isPreviewing its preview plays
 * @param isDownloading its download runs
 * @param downloaded it plays from the device
 * @param statusIcon selected (speaker2), selectable (speaker) or in the cloud (download)
 * @param isUnlocked free to use: a premium track shows only as a lock to free users
 */
data class TrackItem(
    val trackUri: String,
    val trackId: Int,
    val trackName: String,
    val isPreviewing: Boolean,
    val isDownloading: Boolean,
    val downloaded: Boolean,
    @DrawableRes val statusIcon: Int?,
    val isUnlocked: Boolean,
    val allowed: Boolean,
)
