package app.databinding

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView

/** Binding of dialog_affirmation_text: title, message and the text field of the text dialogs. */
class BulletPointBinding(
    @JvmField val root: LinearLayoutCompat,
    @JvmField val messageView: MaterialTextView,
    @JvmField val etAffirmation: TextInputEditText,
    @JvmField val titleView: MaterialTextView
) : ViewBinding {
    /**
     * JvmField lets Java read root directly; getRoot returns the same LinearLayoutCompat, typed as
     * View.
     */
    override fun getRoot(): View = root
}
