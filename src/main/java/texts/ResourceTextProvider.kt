package texts

import android.content.res.Resources
import androidx.annotation.StringRes

/** Texts from the app's resources for a screen's view model (kind 1: the background tracks). */
class ResourceTextProvider(val resources: Resources, val kind: Int) {
    fun text(@StringRes id: Int): String = resources.getString(id)
}
