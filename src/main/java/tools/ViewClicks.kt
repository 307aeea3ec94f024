package tools

import android.view.View

/** Click helpers for list rows. */
object ViewClicks {
    /** Gives every view in [views] the same [listener], so a tap on any of them counts as one click. */
    @JvmStatic
    fun setOnClick(listener: View.OnClickListener, vararg views: View) {
        // One shared listener, so the handler can tell which view was tapped only from its
        // argument.
        views.forEach { it.setOnClickListener(listener) }
    }
}
