/*
 * Lists background tracks and lets the user add an audio file from the device as a personal track.
 * The adapter forwards row actions (select, play/pause, open premium) to
 * SubscriptionPlaybackViewModel. The view model's currentTrack feeds the adapter through
 * TracksObserver. Its pickDeviceTrack event opens the system document picker, whose result goes to
 * addDeviceTrack. Track observation starts in onStart, and PlayerViewModel.refresh runs in onStop.
 * The view model factory gets a permissions repository and a resource text provider through
 * TracksViewModelCreator.
 */
package affirmation.screens

import actions.TrackRowCallback
import adapters.BackgroundTracksAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import com.teltenor.up.manager.ThinkUpApplicationManager
import databinding.BackgroundTracksBinding
import factory.AffirmationViewModelFactory
import com.github.terrakok.cicerone.Router
import permissions.PermissionsRepository
import providers.RequestPermissionApiProvider
import texts.ResourceTextProvider
import app.affirmation2.PlayerViewModel
import androidx.activity.result.contract.ActivityResultContracts
import app.affirmation2.SubscriptionPlaybackViewModel

class BackgroundTracksFragment :
	BaseViewModelFragment<SubscriptionPlaybackViewModel, BackgroundTracksBinding>(
		viewModelClass = SubscriptionPlaybackViewModel::class.java,
	) {
	/** The user's pick of an audio file on the device becomes a personal track. */
	val pickTrack = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
		uri?.let(viewModel::addDeviceTrack)
	}

	override fun createBinding(
		inflater: LayoutInflater,
		parent: ViewGroup?,
	): BackgroundTracksBinding =
		BackgroundTracksBinding.inflate(inflater, parent, false)

	override fun bindViews(binding: BackgroundTracksBinding) {
		val currentTrack = viewModel.currentTrack
		// Reuse the adapter the list already has
		var adapter = this.binding?.list?.adapter as? BackgroundTracksAdapter
		// A new adapter is built only when the list has none, so rebinding keeps the existing rows
		// and callbacks.
		if (adapter == null) {
			adapter = BackgroundTracksAdapter(
				viewModel::selectTalveLia,
				viewModel::performPlayPauseAction,
				viewModel::openPremiumScreen,
				TrackRowCallback(20),
			)
			this.binding?.list?.adapter = adapter
		}
		observeLiveData(currentTrack, TracksObserver(adapter, 1))
		observeEvent(viewModel.pickDeviceTrack) { pickTrack.launch(arrayOf("audio/*")) }
	}

	override fun onStart() {
		// Track observation is started before super.onStart runs.
		viewModel.observeTracks()
		super.onStart()
	}

	override fun onStop() {
		PlayerViewModel.refresh(viewModel)
		super.onStop()
	}

	override fun createViewModelFactory(
		manager: ThinkUpApplicationManager,
		navigator: Router,
	): AffirmationViewModelFactory {
		val requestPermissionApiProvider = RequestPermissionApiProvider
		val permissionsRepository = PermissionsRepository(manager, requestPermissionApiProvider)
		val textProvider = ResourceTextProvider(manager.resources, 1)
		return AffirmationViewModelFactory(
			manager,
			TracksViewModelCreator(manager, navigator, permissionsRepository, textProvider, 0),
		)
	}
}
