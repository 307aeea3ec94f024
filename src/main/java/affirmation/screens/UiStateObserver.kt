/*
 * One Observer type for AffirmationListFragment, where kind chooses what each emitted value does.
 * Kind 0 submits a list to the affirmation adapter, and kind 1 enters or leaves edit mode. Kind 2
 * shows or hides a toolbar menu item, and kind 3 runs an action on the parent screen's view model.
 * Kind 4 opens a dialog for typing a new affirmation, and any other kind switches the parent pager
 * to the Discover tab. Parent-screen work is skipped when the fragment is not inside a
 * PrimaryFragment.
 */
package affirmation.screens

import adapters.HeaderAdapter
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import app.affirmation.AffirmationTextDialog
import app.affirmation2.AffirmationViewModel2
import app.affirmation2.ChainedCallback
import app.coroutine.Callback
import bindings.TabsBinding
import callbacks.ReorderTouchCallback
import databinding.FragmentAffirmationListBinding
import io.reactivex.rxjava3.core.Completable
import uimodel.DiscoverTab

class UiStateObserver(
	val owner: AffirmationListFragment,
	val kind: Int,
) : Observer<Any?> {

	override fun onChanged(value: Any?) {
		when (kind) {
			0 -> {
				@Suppress("UNCHECKED_CAST")
				owner.affirmationAdapter?.submitList(value as List<Nothing>)
			}

			1 -> {
				val trackRow = owner
				// True enters edit mode, and false leaves it in roughly reverse order.
				if (value as Boolean) {
					// Entering edit mode also stops the parent pager from being swiped, so the
					// user cannot leave the tab while reordering.
					trackRow.hasUnsavedChanges = true
					((trackRow.findParentScreen() as? PrimaryFragment)?.binding as? TabsBinding)?.pager?.isUserInputEnabled = false
					(trackRow.binding as? FragmentAffirmationListBinding)?.also { binding ->
						trackRow.setTopInsetPadding(true)
						// The normal toolbar and add button are swapped for the edit toolbar and
						// action button.
						binding.toolbar.visibility = View.GONE
						binding.editToolbar.visibility = View.VISIBLE
						binding.addAffirmationButton.visibility = View.GONE
						binding.actionButton.visibility = View.VISIBLE
						(trackRow.pendingCallback ?: ItemTouchHelper(ReorderTouchCallback((trackRow.viewModel as AffirmationViewModel2)::moveAffirmation)).also { helper ->
							trackRow.pendingCallback = helper
						}).attachToRecyclerView(binding.favoritesList)
						(trackRow.recordingsAdapter.value as HeaderAdapter).submitList(emptyList())
					}
				} else {
					(trackRow.binding as? FragmentAffirmationListBinding)?.also { binding ->
						trackRow.pendingCallback?.attachToRecyclerView(null)
						// Detaching the reorder helper above stops drag-to-reorder. The helper
						// stays in pendingCallback and is reused next time.
						binding.editToolbar.visibility = View.GONE
						binding.toolbar.visibility = View.VISIBLE
						binding.actionButton.visibility = View.GONE
						binding.addAffirmationButton.visibility = View.VISIBLE
						trackRow.setTopInsetPadding(false)
					}
					((trackRow.findParentScreen() as? PrimaryFragment)?.binding as? TabsBinding)?.pager?.isUserInputEnabled = true
					// Pager input is turned back on before the unsaved flag is cleared.
					trackRow.hasUnsavedChanges = false
				}
			}

			2 -> {
				// The menu item is visible only while the value is false.
				val visible = !(value as Boolean)
				(owner.binding as? FragmentAffirmationListBinding)?.toolbar?.menu?.findItem(2131362368)?.isVisible = visible
			}

			3 -> {
				val parent = owner.findParentScreen() as? PrimaryFragment
				if (parent != null) {
					// Nothing runs when no PrimaryFragment parent is found.
					val flipViewModel = parent.viewModel
					flipViewModel.execute(Completable.fromAction(ChainedCallback(flipViewModel, 8)), false)
				}
			}

			4 -> {
				val fragment = owner
				val fragmentManager = fragment.requireActivity().supportFragmentManager
				val dialog = AffirmationTextDialog()
				// When the dialog is dismissed, its text is passed to saveAffirmation on the
				// list's view model.
				dialog.dismissListener = Callback(1, fragment.viewModel, AffirmationViewModel2::class.java, "saveAffirmation", "saveAffirmation(Ljava/lang/String;)V", 0, 5)
				// The dialog opens with an empty initial text.
				dialog.arguments = bundleOf(
					"INITIAL_TEXT_KEY" to "",
				)
				dialog.show(fragmentManager, "TypeAffirmationDialogFragmentTAG")
			}

			else -> {
				// Without a PrimaryFragment parent the event is ignored.
				val parent = owner.findParentScreen() as? PrimaryFragment
				if (parent != null) {
					// Any kind not listed above moves the parent pager to the categories ("add from library").
					val page = DiscoverTab.instance
					(parent.binding as? TabsBinding)?.pager?.setCurrentItem(page.position)
				}
			}
		}
	}
}
