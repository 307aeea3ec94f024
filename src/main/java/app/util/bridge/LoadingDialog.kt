package app.util.bridge

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** The progress dialog of a screen: a spinner that the user cannot cancel. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        // Back presses and outside taps do not close it, so the screen must dismiss it itself.
        setCancelable(false)
    }
}
