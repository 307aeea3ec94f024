package app.util

import android.view.View

object ViewUtils {
    /** Hides the view (GONE) when [gone] is true, shows it otherwise. */
    @JvmStatic
    fun setGone(view: View, gone: Boolean) {
        view.visibility = if (gone) View.GONE else View.VISIBLE
    }
}
