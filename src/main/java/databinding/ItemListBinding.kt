package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.teltenor.up.R

/** Binding of fragment_item_list: the list of the meet-us screen. */
class ItemListBinding(private val rootView: View, val recyclerView: RecyclerView) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemListBinding {
            val root = inflater.inflate(R.layout.fragment_item_list, parent, attachToParent)
            // The view type is inferred from the constructor parameter; a view with this id that
            // is not a RecyclerView throws ClassCastException.
            return ItemListBinding(root, root.findViewById(R.id.recyclerView)!!)
        }
    }
}
