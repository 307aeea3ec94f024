package texts

/** The background tracks screen's name for the first commit's track text resolver. */
typealias ResourceTextProvider = app.permissions.TrackTextResolver
