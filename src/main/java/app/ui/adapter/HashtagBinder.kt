package app.ui.adapter

import android.view.View
import android.widget.CheckedTextView
import databinding.HashTagItemBinding

/** Binds a hashtag_item row (the row is the check box itself). */
object HashtagBinder : (View) -> HashTagItemBinding {
    /**
     * The cast throws ClassCastException unless the row's root view is a CheckedTextView.
     */
    override fun invoke(view: View) = HashTagItemBinding(view as CheckedTextView)
}
