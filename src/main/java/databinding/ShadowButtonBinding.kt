package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.teltenor.up.R

/** Binding of shadow_button inside a ShadowButton: its content row, icon and text. */
class ShadowButtonBinding(
    private val rootView: View,
    val contentLayout: View,
    val icon: ImageView,
    val textView: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Binds an already-inflated view; each id must exist under it, and icon and textView must
         * be an ImageView and a TextView, or this throws.
         */
        @JvmStatic
        fun bind(view: View): ShadowButtonBinding = ShadowButtonBinding(
            view,
            view.findViewById(R.id.contentLayout)!!,
            view.findViewById(R.id.icon)!!,
            view.findViewById(R.id.textView)!!
        )
    }
}
