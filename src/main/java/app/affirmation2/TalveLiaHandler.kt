package app.affirmation2

/** PlayerViewModel's names for the track handlers: the row matcher and the availability check. */
typealias TalveLiaHandler = TrackMatchHandler
typealias SubscriptionHandler = TrackSelectionHandler
