/*
 * Sets the attached view's height to a dimension resource plus the bottom system-bar inset, and
 * passes every toolbar menu click to AffirmationListFragment.onMenuItemSelected.
 */
package affirmation.screens

import android.view.MenuItem
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat

class MenuInsetsListener(
	val owner: AffirmationListFragment,
	val kind: Int,
) : Toolbar.OnMenuItemClickListener, OnApplyWindowInsetsListener {
	override fun onApplyWindowInsets(
		v: View?,
		insets: WindowInsetsCompat
	): WindowInsetsCompat {
		val d: Int = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
		// For example, a 56px dimension with a 48px navigation bar gives a height of 104px.
		v?.layoutParams?.height =
			owner.resources.getDimensionPixelSize(2131166008) + d
		// Returning CONSUMED stops the insets from reaching the view's children.
		return WindowInsetsCompat.CONSUMED
	}

	override fun onMenuItemClick(item: MenuItem): Boolean {
		when (kind) {
			0 -> owner.onMenuItemSelected(item)
			else -> owner.onMenuItemSelected(item)
		}
		// Every click is reported as handled, whatever the fragment did.
		return true
	}
}
