package model

/** What the preview player may do, from the audio focus (MediaPlayerHolder.requestFocus). */
enum class PlaybackState { READY, INTERRUPTED, BLOCKED }

/** TrackSelectionHandler's name for the same statuses. */
typealias PlaybackStatus = PlaybackState
