package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.teltenor.up.R
import com.teltenor.up.ui.view.MenuItemView

/** Binding of fragment_menu: the menu's rows. */
class MenuBinding(
    private val rootView: View,
    val accountItem: MenuItemView,
    val premiumItem: MenuItemView,
    val remindersItem: MenuItemView,
    val backgroundTracksItem: MenuItemView,
    val meetUsItem: MenuItemView,
    val feedbackItem: MenuItemView,
    val shareItem: MenuItemView,
    val instagramItem: MenuItemView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MenuBinding {
            // When attachToParent is true and a parent is given, root is that parent.
            val root = inflater.inflate(R.layout.fragment_menu, parent, attachToParent)
            // Arguments follow constructor order; each type is inferred from its parameter, so
            // every id must name a MenuItemView or this throws ClassCastException.
            return MenuBinding(
                root,
                root.findViewById(R.id.accountItem)!!,
                root.findViewById(R.id.premiumItem)!!,
                root.findViewById(R.id.remindersItem)!!,
                root.findViewById(R.id.backgroundTracksItem)!!,
                root.findViewById(R.id.meetUsItem)!!,
                root.findViewById(R.id.feedbackItem)!!,
                root.findViewById(R.id.shareItem)!!,
                root.findViewById(R.id.instagramItem)!!,
            )
        }
    }
}
