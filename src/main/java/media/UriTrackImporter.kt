package media

import android.app.Application

/** Imports an audio file the user picked on the device as a track. */
class UriTrackImporter(val application: Application)
