package affirmation.screens

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.base.ComponentFactory
import com.teltenor.up.manager.ThinkUpApplicationManager
import databinding.BackgroundPlayerBinding
import factory.AffirmationViewModelFactory
import com.github.terrakok.cicerone.Router
import app.affirmation2.PremiumViewModel

/**
 * Screen for choosing whether another app is used as the background player.
 *
 * Extends [ChildScreenFragment] to support hierarchical navigation and
 * delegates user's interactions to [PremiumViewModel].
 */
class BackgroundPlayerFragment : ChildScreenFragment(PremiumViewModel::class.java) {

    override fun createController(
        app: ThinkUpApplicationManager,
        router: Router,
    ): AffirmationViewModelFactory {
        // The factory is built from this fragment and the router with kind 3, which must produce a
        // PremiumViewModel for the casts below to hold.
        return AffirmationViewModelFactory(app, ComponentFactory(this, app, router, 3))
    }

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): ViewBinding {
        (viewModel as PremiumViewModel).loadBackgroundPlayerSettings()
        return BackgroundPlayerBinding.inflate(inflater, parent, false)
    }

    override fun bindViews(binding: ViewBinding) {
        val playerBinding = binding as BackgroundPlayerBinding
        playerBinding.useAnotherAppButton.setOnClickListener {
            (viewModel as PremiumViewModel).startExternalPlayer()
        }
        // The switch change goes to PremiumViewModel.togglePlayer through kind 0.
        playerBinding.useAnotherAppSwitch.setOnCheckedChangeListener(ToggleListener(this, 0))

        // The premium flag and the stored player choice drive the views through the two
        // VisibilityObserver kinds.
        observeStream((viewModel as PremiumViewModel).premiumFlag, VisibilityObserver(this, 0))

        observeStream((viewModel as PremiumViewModel).trialFlag, VisibilityObserver(this, 1))
    }
}
