package affirmation.screens

import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import callbacks.DragStateTracker
import com.teltenor.up.manager.ThinkUpApplicationManager
import creators.ViewModelCreator
import databinding.AffirmationTextBinding
import factory.AffirmationViewModelFactory
import listeners.ScreenObserver
import navigation.ScreenNavigator
import viewmodel.AffirmationTextViewModel

class AffirmationTextFragment :
	BaseScreenFragment<AffirmationTextViewModel, AffirmationTextBinding>(
		viewModelClass = AffirmationTextViewModel::class.java,
	), DragStateTracker {
	override fun createBinding(
		inflater: LayoutInflater,
		parent: ViewGroup?,
	): AffirmationTextBinding =
		AffirmationTextBinding.inflate(inflater, parent, false)

	override fun bindViews(binding: AffirmationTextBinding) {
		binding.text.movementMethod = ScrollingMovementMethod()
		binding.button.setOnClickListener {
			requireActivity().supportFragmentManager.popBackStack()
		}
		with(viewModel) {
			// A missing argument becomes an empty string, so text is never null after binding.
			text = arguments?.getString("AFFIRMATION_TEXT_KEY") ?: ""
			// The value is pushed before the observer is attached, so the first delivery already
			// carries it.
			textLiveData.k(text)
			observeLiveData(textLiveData, ScreenObserver(this@AffirmationTextFragment, 2))
		}
	}

	override fun M() {
		with(viewModel) {
			// Re-push the saved text so the view shows it again; nothing is sent while text is
			// still null.
			text?.also {
				textLiveData.k(it)
			}
		}
		super.M()
	}

	override fun createViewModelFactory(
		manager: ThinkUpApplicationManager,
		navigator: ScreenNavigator,
	): AffirmationViewModelFactory =
		AffirmationViewModelFactory(manager, ViewModelCreator(manager, navigator, 1))
}
