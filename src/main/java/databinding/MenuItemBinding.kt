package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.teltenor.up.R

/** Binding of view_menu_item, merged into a MenuItemView: its card, icon, texts and arrow button. */
class MenuItemBinding(
    private val rootView: View,
    val card: View,
    val icon: ImageView,
    val title: TextView,
    val subtitle: TextView,
    val button: ImageView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Binds views already under root instead of inflating; every id must exist there, or the
         * `!!` throws a NullPointerException.
         */
        @JvmStatic
        fun bind(root: View) = MenuItemBinding(
            root,
            root.findViewById(R.id.menu_item_card)!!,
            root.findViewById(R.id.menu_item_icon)!!,
            root.findViewById(R.id.menu_item_title)!!,
            root.findViewById(R.id.menu_item_subtitle)!!,
            root.findViewById(R.id.menu_item_button)!!,
        )
    }
}
