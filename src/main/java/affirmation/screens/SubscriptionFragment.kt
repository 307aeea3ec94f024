package affirmation.screens

import android.view.LayoutInflater
import android.view.ViewGroup
import app.adapters.PlansAdapter
import app.affirmation2.PurchaseViewModel
import app.base.DependencyFactory
import app.binding.SubscriptionBinding
import app.factory.AffirmationViewModelFactory
import app.store.ViewModelStoreProvider
import com.teltenor.up.R
import com.teltenor.up.manager.ThinkUpApplicationManager

class SubscriptionFragment : BaseScreenFragment<SubscriptionBinding, PurchaseViewModel>(PurchaseViewModel::class.java) {

    private var plansAdapter: PlansAdapter? = null

    override val fullscreen: Boolean = true
    override val hasOptionsMenu: Boolean = true

    override val navBarColorRes: Int?
        get() = R.color.color_black_pure

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
    ) = SubscriptionBinding.inflate(inflater, parent, false)

    override fun bindViews(binding: SubscriptionBinding) {
        observeStream(
            viewModel.purchaseResultLiveData,
            ::handleSubscriptionSelectionResult
        )
        observeStream(
            viewModel.uiItemsLiveData,
            ::handleUiItems
        )
        observeStream(
            viewModel.subscriptionsLiveData,
            ::handleSubscriptions
        )
        observeStream(
            viewModel.restoreLiveData,
            ::handleRestoreResult
        )
        observeStream(
            viewModel.errorMessageLiveData,
            ::handleErrorMessage
        )
        observeStream(
            viewModel.loadingLiveData,
            ::updateLoadingProgress
        )
        observeStream(
            viewModel.successLiveData,
            ::handleSuccess
        )

        observeStream(
            viewModel.productsLiveData,
            ::submitProductList
        )

        observeStream(
            viewModel.priceLiveData,
            ::handlePrice
        )

        observeStream(
            viewModel.statusLiveData,
            ::handleSubscriptionStatus
        )
        observeEvent(
            viewModel.dialogLiveData,
            ::handleDialogInfo
        )

        // Tapping a plan is forwarded straight to the view model. The adapter holds no selection
        // state of its own.
        plansAdapter = PlansAdapter(viewModel::selectSubscription)
        binding.recyclerView.adapter = plansAdapter

        binding.button.setOnClickListener {
            buttonPositiveCallback()
        }
        binding.swipeRefresh.setOnRefreshListener {
            swipeRefreshCallback()
        }

        binding.button2.setOnClickListener {
            buyPremium2()
        }
        binding.toolbar.setNavigationOnClickListener {
            activity?.finish()
        }

        // The two switches are mutually exclusive: checking one unchecks the other. Both can still
        // be unchecked at the same time.
        this.binding?.apply {
            switch1.setOnCheckedChangeListener { _, isEnabled ->
                if (isEnabled) {
                    switch2.isChecked = false
                }
            }

            switch2.setOnCheckedChangeListener { _, isEnabled ->
                if (isEnabled) {
                    switch1.isChecked = false
                }
            }
            button1.setOnClickListener {
                buyPremium1()
            }
        }

        // A restore runs on every bind, after all observers are attached, so its results are not
        // missed.
        viewModel.restorePurchases()
    }

    override fun onNavigateBack() {
        // With no host, back navigation closes the whole activity instead of popping the screen.
        host?.let {
            super.onNavigateBack()
        } ?: run {
            activity?.finish()
        }
    }

    /**
     * The swipe-refresh spinner doubles as the loading indicator. This call does nothing while the
     * binding is null.
     */
    override fun changeProgressVisibility(show: Boolean) {
        binding?.swipeRefresh?.isRefreshing = show
    }

    /**
     * Builds the view model factory from the application manager and a dependency factory scoped
     * to the given store provider.
     */
    override fun createController(
        appMan: ThinkUpApplicationManager,
        provider: ViewModelStoreProvider,
    ) = AffirmationViewModelFactory(
        appMan,
        DependencyFactory(appMan, provider)
    )
}
