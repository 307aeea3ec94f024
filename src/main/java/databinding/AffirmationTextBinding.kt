package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.teltenor.up.R

/** Binding of affirmation_text: one affirmation's text and the close button. */
class AffirmationTextBinding(private val rootView: View, val text: TextView, val button: View) : ViewBinding {
    /**
     * getRoot hands back the view given at construction, which is the parent itself when inflate
     * attached to one.
     */
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): AffirmationTextBinding {
            val root = inflater.inflate(R.layout.affirmation_text, parent, attach)
            // Both views are required: `!!` throws a NullPointerException here if the layout lacks
            // either id, so no half-bound binding is returned.
            return AffirmationTextBinding(root, root.findViewById<TextView>(R.id.affirmation_text)!!, root.findViewById<View>(R.id.affirmation_text_close)!!)
        }
    }
}
