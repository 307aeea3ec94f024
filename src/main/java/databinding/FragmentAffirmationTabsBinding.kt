package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.teltenor.up.R

/** Binding of fragment_affirmation_tabs: toolbar, tab row, pager and the delete button. */
class FragmentAffirmationTabsBinding(
    private val rootView: View,
    @JvmField val toolbar: Toolbar,
    @JvmField val tabs: TabLayout,
    @JvmField val viewPager: ViewPager2,
    @JvmField val actionButton: View
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentAffirmationTabsBinding {
            val root = inflater.inflate(R.layout.fragment_affirmation_tabs, parent, attach)
            // actionButton is the affirmation_tabs_delete view. The fields are @JvmField so Java
            // callers read them directly; each lookup throws if its id is missing.
            return FragmentAffirmationTabsBinding(
                root,
                root.findViewById<Toolbar>(R.id.affirmation_tabs_toolbar)!!,
                root.findViewById<TabLayout>(R.id.affirmation_tabs)!!,
                root.findViewById<ViewPager2>(R.id.affirmation_tabs_pager)!!,
                root.findViewById<View>(R.id.affirmation_tabs_delete)!!
            )
        }
    }
}
