package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.teltenor.up.R

/** Binding of fragment_affirmation_list: my list, its toolbars, the add and delete-selected buttons, the loading view. */
class FragmentAffirmationListBinding(
    private val rootView: View,
    val toolbar: Toolbar,
    val editToolbar: Toolbar,
    val favoritesList: RecyclerView,
    val addAffirmationButton: View,
    val actionButton: View,
    val loadingView: View
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentAffirmationListBinding {
            // If attach is true and parent is non-null, the root returned is the parent, and every
            // lookup below runs over its tree.
            val root = inflater.inflate(R.layout.fragment_affirmation_list, parent, attach)
            // actionButton is bound to delete_selected_button. Every lookup uses `!!`, so a
            // missing id throws during inflation.
            return FragmentAffirmationListBinding(
                root,
                root.findViewById<Toolbar>(R.id.affirmation_list_toolbar)!!,
                root.findViewById<Toolbar>(R.id.edit_toolbar)!!,
                root.findViewById<RecyclerView>(R.id.favorites_list)!!,
                root.findViewById<View>(R.id.add_affirmation_button)!!,
                root.findViewById<View>(R.id.delete_selected_button)!!,
                root.findViewById<View>(R.id.loading_view)!!
            )
        }
    }
}
