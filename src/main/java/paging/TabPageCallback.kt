package paging

import affirmation.screens.AffirmationTabsFragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/** Keeps the tab row on the page the pager shows, and the tabs screen's toolbar in step with it. */
class TabPageCallback(val tabs: TabLayout, val fragment: AffirmationTabsFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        val tab = tabs.getTabAt(position)
        // Selects only when needed, so tab listeners do not fire for a tab already shown.
        if (tab != null && !tab.isSelected) {
            tabs.selectTab(tab)
        }
        // Runs on every page change, even when the tab was already selected.
        fragment.updateToolbar()
    }
}
