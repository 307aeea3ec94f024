/*
 * Builds the menu screen: it inflates MenuBinding, wires each row's click to one PlaylistViewModel
 * call, and observes playlistsLiveData as an event through a CallbackWrapper on this fragment. The
 * view model comes from a ComponentFactory of kind 4 built with this fragment and the router, and
 * every handler casts viewModel to PlaylistViewModel. The screen asks for a light status bar, its
 * own navigation bar color and status bar padding, and it has no toolbar.
 */
package affirmation.screens

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.CallbackWrapper
import androidx.viewbinding.ViewBinding
import app.base.ComponentFactory
import app.intent.IntentRequest
import com.teltenor.up.manager.ThinkUpApplicationManager
import databinding.MenuBinding
import factory.AffirmationViewModelFactory
import com.github.terrakok.cicerone.Router
import app.affirmation2.PlaylistViewModel

/**
 * Main navigation menu screen.
 *
 * Displays available navigation options and delegates
 * navigation actions to [PlaylistViewModel].
 */
class MenuFragment : ChildScreenFragment(PlaylistViewModel::class.java) {

    override val navBarColorRes: Int = 2131100480

    override val lightStatusBar: Boolean = true

    override val needsTopPadding: Boolean = true

    /**
     * Null skips the toolbar lookup in onViewCreated, so only the home and up settings of any
     * existing action bar are changed.
     */
    override val toolbarId: Int? get() = null

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding {
        return MenuBinding.inflate(inflater, parent, false)
    }

    override fun bindViews(binding: ViewBinding) {
        val menuBinding = binding as MenuBinding

        // Bound as an event, so each value goes through SingleEventObserver before it reaches the
        // wrapper.
        observeEvent((viewModel as PlaylistViewModel).playlistsLiveData, CallbackWrapper(this, 5))

        // Each menu row only forwards its click to PlaylistViewModel; the screen's intent arrives
        // through the navigation stream bound in BaseScreenFragment.
        menuBinding.accountItem.setOnClickListener {
            (viewModel as PlaylistViewModel).openAccountScreen()
        }

        menuBinding.premiumItem.setOnClickListener {
            (viewModel as PlaylistViewModel).openPremiumScreen()
        }

        menuBinding.remindersItem.setOnClickListener {
            (viewModel as PlaylistViewModel).openRemindersScreen()
        }

        menuBinding.backgroundTracksItem.setOnClickListener {
            (viewModel as PlaylistViewModel).openBackgroundTracksScreen()
        }

        menuBinding.meetUsItem.setOnClickListener {
            (viewModel as PlaylistViewModel).openMeetUsScreen()
        }

        menuBinding.feedbackItem.setOnClickListener {
            (viewModel as PlaylistViewModel).openFeedbackScreen()
        }

        menuBinding.shareItem.setOnClickListener {
            (viewModel as PlaylistViewModel).openShareScreen()
        }

        menuBinding.instagramItem.setOnClickListener {
            (viewModel as PlaylistViewModel).openCheckOurInstagramScreen()
        }
    }

    override fun createController(
        app: ThinkUpApplicationManager,
        router: Router
    ): AffirmationViewModelFactory {
        // The PlaylistViewModel cast in every click handler relies on this factory building that
        // class for modelClass.
        return AffirmationViewModelFactory(app, ComponentFactory(this, app, router, 4))
    }

    fun openInstagramScreen(request: IntentRequest) {
        // Starts the request's intent directly rather than through the navigation stream.
        startActivity(request.intent)
    }

}
