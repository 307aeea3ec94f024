package adapters

import affirmation.screens.AffirmationListFragment
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.state.ManagePage
import app.state.PageKey

/**
 * The pages of the affirmation tabs, one per page key in list order. The Manage page is my list; the
 * other pages have no screen of their own and stay empty.
 */
class AffirmationPagerAdapter(val host: Fragment, val pages: List<PageKey>) : FragmentStateAdapter(host) {

    /**
     * Keys are matched by equals against ManagePage.instance.
     */
    override fun createFragment(position: Int): Fragment = when (pages[position]) {
        ManagePage.instance -> AffirmationListFragment()
        else -> Fragment()
    }

    override fun getItemCount(): Int = pages.size

    /** The page shown now ("f" + item id is the tag FragmentStateAdapter gives its pages). */
    fun currentFragment(): Fragment? {
        // Null before the host's view is created or after it is destroyed, and when the layout has
        // no pager.
        val pager = host.view?.findViewById<androidx.viewpager2.widget.ViewPager2>(com.teltenor.up.R.id.affirmation_tabs_pager)
            ?: return null
        // Null too when the current page has not been created yet; with item ids equal to
        // positions, page 2 is tagged "f2".
        return host.childFragmentManager.findFragmentByTag("f" + getItemId(pager.currentItem))
    }

    /**
     * Same result as currentFragment, typed Any?.
     */
    fun getCurrentPage(): Any? = currentFragment()
}
