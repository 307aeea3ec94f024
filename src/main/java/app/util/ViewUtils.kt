package app.util

import android.view.View

object ViewUtils {
    /** Hides the view (GONE) when [gone] is true, shows it otherwise. */
    @JvmStatic
    fun setGone(view: View, gone: Boolean) {
        view.visibility = if (gone) View.GONE else View.VISIBLE
    }

    /** Fades the view out and hides it (GONE) when [hide] is true, fades it in otherwise. */
    @JvmStatic
    fun setVisibleAnimated(view: View, hide: Boolean) {
        // A running fade is cancelled first, so a pending hide cannot set GONE after a later show.
        view.animate().cancel()
        if (hide) {
            view.animate().alpha(0f).withEndAction { view.visibility = View.GONE }
        } else {
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f)
        }
    }
}
