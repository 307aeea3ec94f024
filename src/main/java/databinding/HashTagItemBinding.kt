package databinding

import android.view.View
import android.widget.CheckedTextView
import androidx.viewbinding.ViewBinding

/** Binding of hashtag_item, one playlist row of the listen screen; built by app.ui.adapter.HashtagBinder. */
class HashTagItemBinding(val itemMixedHashtag: CheckedTextView) : ViewBinding {
    /**
     * The checked text view is itself the root, with no wrapper.
     */
    override fun getRoot(): View = itemMixedHashtag
}
