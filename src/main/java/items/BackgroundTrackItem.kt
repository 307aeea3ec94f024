package items

/** PlayerViewModel's name for a track list row. */
typealias BackgroundTrackItem = ui.TrackItem
