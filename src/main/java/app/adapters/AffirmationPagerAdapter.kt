package app.adapters

import affirmation.screens.AffirmationPageFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The record screen's pages: one AffirmationPageFragment per affirmation of my list. */
class AffirmationPagerAdapter(private val host: Fragment, private val pages: List<*>) : FragmentStateAdapter(host) {
    /**
     * Only the list's size is used; each page reads its affirmation from the store by position.
     */
    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): Fragment = AffirmationPageFragment.newInstance(position)

    /** The page shown now: the pager resumes only its current page. */
    fun currentFragment(): Fragment? =
        host.childFragmentManager.fragments.firstOrNull {
            // Null while the host is not resumed, since then no page is.
            it is AffirmationPageFragment && it.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        }
}
