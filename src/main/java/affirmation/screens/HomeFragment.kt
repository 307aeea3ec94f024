/*
 * Screen for recording and playing affirmations, one per ViewPager2 page, backed by
 * PlaybackViewModel. bindViews connects each view model stream and event to a CallbackDispatcher,
 * and each button to a ClickHandler. The integer passed to each one selects which action it
 * performs. It then loads the affirmations and selects the one at the position given in the
 * arguments. Later page changes come in through onPageSelected. Pausing stops recording and
 * playback. Destroying the view cancels the fade animation and unregisters the page callback. When
 * the record button is pressed without the permission, the permission is requested, and recording
 * starts once it is granted.
 */
package affirmation.screens

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.adapters.AffirmationPagerAdapter
import app.affirmation2.PlaybackViewModel
import app.base.DependencyFactory
import app.coroutine.Callback
import callbacks.AffirmationPageCallback
import com.github.terrakok.cicerone.Router
import com.teltenor.up.manager.AffirmationStore
import com.teltenor.up.manager.ThinkUpApplicationManager
import databinding.AffirmationBinding
import uimodel.PermissionErrorEvent
import factory.AffirmationViewModelFactory

class HomeFragment : BaseScreenFragment(
    PlaybackViewModel::class.java,
) {
	override val lightStatusBar: Boolean? get() = true

	override val needsTopPadding: Boolean get() = true

	override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): AffirmationBinding =
		AffirmationBinding.inflate(inflater, parent, false)

	/**
	 * Typed view of the base binding, null whenever the base binding is null.
	 */
	val recordBinding: AffirmationBinding? get() = binding as AffirmationBinding?
	val recordViewModel: PlaybackViewModel get() = viewModel as PlaybackViewModel

	var pagerAdapter: AffirmationPagerAdapter? = null
	/**
	 * Lazy creation keeps one callback per fragment, so onDestroyView unregisters the same object
	 * the pager could have been given.
	 */
	val pageChangeCallback by lazy { AffirmationPageCallback(this) }
	var fadeAnimation: AlphaAnimation? = null

	// The record permission is asked when the record button is pressed without it; once granted,
	// recording starts.
	private val recordPermissionRequest =
		registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
			if (granted) ClickHandler(this, 2).onClick(null)
		}

	override fun onDestroyView() {
		// The animation is cancelled and dropped so it cannot keep running after the view is gone.
		fadeAnimation?.cancel()
		fadeAnimation = null
		recordBinding?.let {
			it.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
		}
		super.onDestroyView()
	}

	override fun onPause() {
		// Leaving the screen releases the microphone and the player.
		recordViewModel.stopAll()
		super.onPause()
	}

	override fun onNavigateBack() {
		// Without a screen to go back to, the whole activity is closed
		if (host == null) {
			requireActivity().finish()
			return
		}
		super.onNavigateBack()
	}

	override fun bindViews(binding: ViewBinding) {
		binding as AffirmationBinding
		val viewModel = recordViewModel
		// The dispatcher kinds 1 to 7 and 0 each route one stream or event to its own handler in
		// this fragment.
		observeStream(viewModel.affirmationPages, CallbackDispatcher(this, 1))
		observeStream(viewModel.recordButtonState, CallbackDispatcher(this, 2))
		observeStream(viewModel.playButtonState, CallbackDispatcher(this, 3))
		observeStream(viewModel.availabilityState, CallbackDispatcher(this, 4))
		// Each title value is passed to setupStatusText, observed only while the view lifecycle is
		// active.
		viewModel.titleState.observe(viewLifecycleOwner, Callback(1, this, HomeFragment::class.java, "setupStatusText", "setupStatusText(Ljava/lang/String;)V", 0, 10)::invoke)
		observeEvent(viewModel.loadingState, CallbackDispatcher(this, 5))
		observeEvent(viewModel.editTextEvent, CallbackDispatcher(this, 6))
		observeEvent(viewModel.messageEvent, CallbackDispatcher(this, 7))
		observeEvent(viewModel.firstRecordingMessage, CallbackDispatcher(this, 0))
		// Each effect is treated as a PermissionErrorEvent, and only its first permission is
		// requested.
		observeEvent<Any?>(viewModel.effects) { recordPermissionRequest.launch((it as PermissionErrorEvent).permissions[0]) }
		// In a host that is no BaseActivity (RecordAffirmationActivityLegacy) the screen shows its
		// own toasts.
		if (host == null) {
			observeEvent<Any?>(viewModel.toastMessage) { Toast.makeText(requireContext(), it as String, Toast.LENGTH_SHORT).show() }
		}

		binding.button.setOnClickListener(ClickHandler(this, 0))
		binding.toolbar.setNavigationOnClickListener(ClickHandler(this, 1))
		binding.recordButton.setOnClickListener(ClickHandler(this, 2))
		binding.playPauseButton.setOnClickListener(ClickHandler(this, 3))

		// ViewPager2 shows its pages through an inner RecyclerView
		(binding.viewPager.getChildAt(0) as? RecyclerView)?.overScrollMode =
			View.OVER_SCROLL_NEVER
		// Affirmations are loaded before the initial selection below.
		viewModel.loadAffirmations()
		val affirmationViewModel = viewModel
		// Without an argument the first page is used. getOrNull skips selection when the index is
		// out of range; for example, position 5 with 3 affirmations selects nothing.
		val position = arguments?.getInt("AFFIRMATION_POSITION_KEY") ?: 0
		AffirmationStore.getInstance().affirmations.getOrNull(position)?.let {
			affirmationViewModel.selectAffirmation(it)
		}
	}

	/**
	 * Uses the same index lookup in AffirmationStore as the initial selection, so page positions
	 * must match the store's order.
	 */
	fun onPageSelected(position: Int) {
		AffirmationStore.getInstance().affirmations.getOrNull(position)?.let {
			recordViewModel.selectAffirmation(it)
		}
	}

	/**
	 * The dialog has only an OK button, which dismisses it.
	 */
	fun showMessageDialog(message: String) {
		AlertDialog.Builder(requireContext())
			.setMessage(message)
			.setNegativeButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
			.show()
	}

	override fun createController(
		app: ThinkUpApplicationManager,
		vmStore: Router,
	): AffirmationViewModelFactory =
		AffirmationViewModelFactory(app, DependencyFactory(app, vmStore, 6))
}
