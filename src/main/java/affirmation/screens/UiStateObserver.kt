package affirmation.screens

import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import callbacks.ReorderTouchCallback
import app.affirmation.AffirmationTextDialogFragment
import flows.ResultFlow
import handlers.ReorderAction
import pages.PlayerAdapter
import viewmodel.FlipStateAction

class UiStateObserver(
	val owner: BasePlaybackViewerFragment,
	val kind: Int,
) : Observer<Any> {

	override fun onChanged(value: Any) {
		when (kind) {
			0 -> {
				@Suppress("UNCHECKED_CAST")
				owner.adapter?.submitList(value as List<Nothing>)
			}

			1 -> {
				val trackRow = owner
				// True enters the editing state. Pager swiping on the parent is switched off so
				// drags reorder rows instead of changing pages.
				if (value as Boolean) {
					trackRow.userVisible = true
					(trackRow.parentScreen() as? FlipFragment)?.binding?.ageCheckStep?.isUserInputEnabled = false
					trackRow.binding?.also { binding ->
						trackRow.fetchErrorMessage(true)
						binding.waveAmplitudeView.visibility = View.GONE
						binding.amplitudeView.visibility = View.VISIBLE
						binding.closeButton.visibility = View.GONE
						binding.minusButton.visibility = View.VISIBLE
						(trackRow.touchHelper ?: ItemTouchHelper(ReorderTouchCallback(ReorderAction(trackRow, 4))).also { helper ->
							trackRow.touchHelper = helper
						}).attachToRecyclerView(binding.actionButton)
						// The recordings list is cleared on entry.
						trackRow.recordingsAdapter.submitList(emptyList())
					}
				} else {
					trackRow.binding?.also { binding ->
						trackRow.touchHelper?.attachToRecyclerView(null)
						binding.amplitudeView.visibility = View.GONE
						binding.waveAmplitudeView.visibility = View.VISIBLE
						binding.minusButton.visibility = View.GONE
						binding.closeButton.visibility = View.VISIBLE
						trackRow.fetchErrorMessage(false)
					}
					(trackRow.parentScreen() as? FlipFragment)?.binding?.ageCheckStep?.isUserInputEnabled = true
					trackRow.userVisible = false
				}
			}

			2 -> {
				// The menu item is shown when the value is false and hidden when it is true.
				val visible = !(value as Boolean)
				owner.binding?.waveAmplitudeView?.menu?.findItem(2131362368)?.isVisible = visible
			}

			3 -> {
				val parent = owner.parentScreen() as? FlipFragment
				if (parent != null) {
					val flipViewModel = parent.viewModel
					// Only runs when hosted by a FlipFragment; otherwise the event is ignored.
					flipViewModel.executeFlow(ResultFlow(FlipStateAction(flipViewModel, 8), 2), false, null)
				}
			}

			4 -> {
				val fragment = owner
				val fragmentManager = fragment.requireActivity().supportFragmentManager
				val dialog = AffirmationTextDialogFragment()
				dialog.dismissListener = fragment.viewModel::saveAffirmation
				dialog.arguments = bundleOf(
					"INITIAL_TEXT_KEY" to "",
				)
				dialog.show(fragmentManager, "TypeAffirmationDialogFragmentTAG")
			}

			else -> {
				val parent = owner.parentScreen() as? FlipFragment
				if (parent != null) {
					// Any kind not listed above moves the parent pager back to the default page.
					val page = PlayerAdapter.DEFAULT
					parent.binding?.ageCheckStep?.setCurrentItem(page.distinctionPage)
				}
			}
		}
	}
}
