package domain

import model.PlaybackTrack

/** The outcome of picking a track on the device (ActionHandler kinds 4 and 5). */
class TrackSelected(val track: PlaybackTrack)

/**
 * A singleton: the no-track outcome carries no data.
 */
object NoTrackSelected
