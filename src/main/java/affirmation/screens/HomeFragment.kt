package affirmation.screens

import adapters.ItemAdapter
import adapters.NavigationItemListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import androidx.recyclerview.widget.RecyclerView
import callbacks.AffirmationPageCallback
import callbacks.SegmentedAdapterView
import com.teltenor.up.manager.AffirmationsStore
import com.teltenor.up.manager.ThinkUpApplicationManager
import creators.ViewModelCreator
import databinding.AffirmationBinding
import factory.AffirmationViewModelFactory
import listeners.ScreenObserver
import navigation.ScreenNavigator
import observers.ValueObserver
import results.MappedFlow
import viewmodel.AffirmationRequest
import viewmodel.AffirmationViewModel

class HomeFragment : BaseViewModelFragment<AffirmationViewModel, AffirmationBinding>(
    AffirmationViewModel::class.java,
), SegmentedAdapterView.Consumer {
	override fun getStatusBarColorRes(): Int? = 2131100486

	override fun getLightStatusBar(): Boolean? = true

	override fun needsTopPadding(): Boolean = true

	override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): AffirmationBinding =
		AffirmationBinding.inflate(inflater, parent, false)

	val controllerAdapter by lazy { ItemAdapter() }
	val pageChangeCallback by lazy { AffirmationPageCallback(this) }
	var fadeAnimation: AlphaAnimation? = null
	var navItemListener: NavigationItemListener? = null

	override fun I() {
		// Cancel the fade before dropping the reference, so a running animation does not keep
		// acting on a released view.
		fadeAnimation?.cancel()
		fadeAnimation = null
		navItemListener = null
		binding?.let {
			// Unregister with the same lazy instance that was registered, otherwise the pager
			// keeps calling back into this fragment.
			it.pager.unregisterOnPageChangeCallback(pageChangeCallback)
		}
		// Local state is cleared before the base teardown runs.
		super.I()
	}

	override fun L() {
		viewModel.let {
			// Load the controllers first, then run the base step; the result goes to
			// refreshControllers.
			it.executeFlow(it.loadControllers(), false, it::refreshControllers)
		}
		super.L()
	}

	override fun closeScreen() {
		// Without a screen to go back to, the whole activity is closed
		if (hostScreen() == null) {
			requireActivity().finish()
			return
		}
		super.closeScreen()
	}

	override fun bindViews(binding: AffirmationBinding) {
		// Each observer gets a distinct kind number, which picks the branch it handles; reusing a
		// number routes two streams to the same handler.
		observeLiveData(viewModel.pageTitleLiveData, HomeObserver(this, 1))
		observeLiveData(viewModel.tabsLiveData, ValueObserver(controllerAdapter, 7))
		observeLiveData(viewModel.playbackState, HomeObserver(this, 2))
		observeLiveData(viewModel.emptyState, HomeObserver(this, 3))
		observeLiveData(viewModel.loadingState, HomeObserver(this, 4))
		viewModel.statusText.observe(viewLifecycleOwner, ::setupStatusText)
		observeEvent(viewModel.navigationEvent, HomeObserver(this, 5))
		observeEvent(viewModel.dialogEvent, HomeObserver(this, 6))
		observeEvent(viewModel.messageEvent, HomeObserver(this, 7))
		observeEvent(viewModel.refreshEvent, HomeObserver(this, 0))
		observeEvent(viewModel.closeEvent, ScreenObserver(this, 4))

		binding.controllersList.adapter = controllerAdapter

		binding.button.setOnClickListener(HomeClickListener(this, 0))
		binding.toolbar.setNavigationOnClickListener(HomeClickListener(this, 1))
		binding.button2.setOnClickListener(HomeClickListener(this, 2))
		binding.button1.setOnClickListener(HomeClickListener(this, 3))

		// ViewPager2 shows its pages through an inner RecyclerView
		(binding.pager.getChildAt(0) as? RecyclerView)?.overScrollMode =
			View.OVER_SCROLL_NEVER
		viewModel.let {
			it.collectFlow(
				it.toResultFlow(MappedFlow(AffirmationRequest(it, 3), 2)),
				it.pageTitleLiveData,
				false,
				false,
				null,
			)
		}
		val affirmationViewModel = viewModel
		// A missing argument falls back to position 0.
		val position = arguments?.getInt("AFFIRMATION_POSITION_KEY") ?: 0
		// An out-of-range position selects nothing instead of throwing.
		AffirmationsStore.affirmations.getOrNull(position)?.let {
			affirmationViewModel.selectAffirmation(it)
		}
	}

	private fun setupStatusText(text: String) {
		binding?.statusText?.text = text
	}

	override fun createViewModelFactory(
		manager: ThinkUpApplicationManager,
		navigator: ScreenNavigator,
	): AffirmationViewModelFactory =
		AffirmationViewModelFactory(manager, ViewModelCreator(manager, navigator, 6))
}
