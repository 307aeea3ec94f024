package callbacks

import affirmation.screens.HomeFragment
import androidx.viewpager2.widget.ViewPager2

/** Tells the record screen which affirmation's page is shown. */
class AffirmationPageCallback(private val fragment: HomeFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // Called when the pager selects a new page, with that page's position.
        fragment.onPageSelected(position)
    }
}
