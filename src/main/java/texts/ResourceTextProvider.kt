package texts

/** The background tracks screen's name for the track text resolver. */
typealias ResourceTextProvider = app.permissions.TrackTextResolver
