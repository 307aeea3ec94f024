package app.billing

import android.net.Uri
import android.provider.OpenableColumns
import media.UriTrackImporter
import app.common.OptionalValue
import java.util.concurrent.Callable
import model.PlaybackTrack

/**
 * ActionHandler kind 4's steps: kind 0 reads the picked file's display name and
 * gives the device track under it, or no track when the file tells nothing.
 */
class UriMetadataLoader(val importer: UriTrackImporter, val uri: Uri, val kind: Int) : Callable<OptionalValue> {
    override fun call(): OptionalValue {
        // query returns null when the provider can't answer; use closes the cursor even when
        // reading throws.
        val name = importer.application.contentResolver
            .query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
        // A missing or null name gives an empty OptionalValue, so the stream never carries null.
        return OptionalValue(name?.let { PlaybackTrack(it, "", uri, -99, null, false) })
    }
}
