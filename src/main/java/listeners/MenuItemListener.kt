package listeners

import affirmation.screens.AffirmationTabsFragment
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar

/** Menu clicks of a toolbar; kind 22 (the tabs screen's) hands them to the page shown. */
class MenuItemListener(val owner: AffirmationTabsFragment, val kind: Int) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // With no page shown the click is dropped, yet still reported as handled.
        owner.currentTabFragment()?.onMenuItemSelected(item)
        return true
    }
}
