/*
 * Shows the affirmation text passed in the fragment arguments in a scrollable text view, with a
 * button that pops the activity's fragment back stack. The text is kept in the view model's text
 * field and pushed through textLiveData, whose observer writes it into the view. That happens in
 * bindViews and again in onStart, so the view is filled from the stored text each time the screen
 * starts.
 */
package affirmation.screens

import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.github.terrakok.cicerone.Router
import app.base.DependencyFactory as ViewModelCreator
import com.teltenor.up.manager.ThinkUpApplicationManager
import databinding.AffirmationTextBinding
import factory.AffirmationViewModelFactory
import viewmodel.AffirmationTextViewModel

class AffirmationTextFragment :
	BaseScreenFragment(
		modelClass = AffirmationTextViewModel::class.java,
	) {
	override fun createBinding(
		inflater: LayoutInflater,
		parent: ViewGroup?,
	): AffirmationTextBinding =
		AffirmationTextBinding.inflate(inflater, parent, false)

	override fun bindViews(binding: ViewBinding) {
		binding as AffirmationTextBinding
		// Without a movement method, a TextView with more text than fits cannot be scrolled.
		binding.text.movementMethod = ScrollingMovementMethod()
		binding.button.setOnClickListener {
			requireActivity().supportFragmentManager.popBackStack()
		}
		with(viewModel as AffirmationTextViewModel) {
			// A missing bundle or key gives an empty string, so text is never null after
			// bindViews.
			text = arguments?.getString("AFFIRMATION_TEXT_KEY") ?: ""
			textLiveData.value = text
			observeStream(textLiveData, Observer<Any?> { binding.text.text = it as String })
		}
	}

	override fun onStart() {
		with(viewModel as AffirmationTextViewModel) {
			// Text is re-emitted before super.onStart so its observer receives the current value.
			text?.also {
				textLiveData.value = it
			}
		}
		super.onStart()
	}

	override fun createController(
		manager: ThinkUpApplicationManager,
		router: Router,
	): AffirmationViewModelFactory =
		AffirmationViewModelFactory(manager, ViewModelCreator(manager, router, 1))
}
