/*
 * Runs the premium purchase screen: bindViews subscribes a handler to each purchase view model
 * stream, builds the plans adapter, wires the buttons, switches and pull-to-refresh, and then asks
 * the view model to restore purchases. The handlers write into the same views, so whichever runs
 * last decides the toolbar subtitle and whether the buy buttons are enabled. Every view update
 * goes through a nullable binding and is skipped when there is none. Buttons and refresh call into
 * the view model, and its results come back through the observed streams.
 */
package affirmation.screens

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.viewbinding.ViewBinding
import app.adapters.PlansAdapter
import app.affirmation2.PurchaseViewModel
import app.coroutine.Callback
import app.base.DependencyFactory
import app.binding.SubscriptionBinding
import factory.AffirmationViewModelFactory
import com.github.terrakok.cicerone.Router
import com.teltenor.up.R
import com.teltenor.up.utils.billing.PremiumProduct
import model.PlanItem
import com.teltenor.up.manager.ThinkUpApplicationManager

class SubscriptionFragment : BaseScreenFragment(PurchaseViewModel::class.java) {

    /**
     * Created in bindViews after the observers are registered; plan lists handled while it is
     * still null are dropped.
     */
    private var plansAdapter: PlansAdapter? = null

    override val fullscreen: Boolean = true
    override val hasOptionsMenu: Boolean = true

    override val navBarColorRes: Int?
        get() = R.color.color_black_pure

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
    ) = SubscriptionBinding.inflate(inflater, parent, false)

    override fun bindViews(binding: ViewBinding) {
        binding as SubscriptionBinding
        val viewModel = viewModel as PurchaseViewModel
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
        observeStream(viewModel.errorMessage, ::handleErrorMessage)
        observeEvent(viewModel.toastMessage, ::handleErrorMessage)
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

        // Plan taps are bound to the view model's selectSubscription(PurchaseResult).
        plansAdapter = PlansAdapter(Callback(1, viewModel, PurchaseViewModel::class.java, "selectSubscription", "selectSubscription(Lmodel/PurchaseResult;)V", 0, 9))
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

        (this.binding as SubscriptionBinding?)?.apply {
            // Turning one switch on turns the other off; turning one off leaves the other alone,
            // so both can be off but these listeners never leave both on.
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

        // Called last, once every observer and the adapter exist to receive what the restore
        // reports.
        viewModel.restorePurchases()
    }

    /**
     * Uses the base navigation only when host is non-null; without a host the activity is
     * finished.
     */
    override fun onNavigateBack() {
        host?.let {
            super.onNavigateBack()
        } ?: run {
            activity?.finish()
        }
    }

    /**
     * The swipe-refresh spinner doubles as the loading indicator.
     */
    override fun changeProgressVisibility(show: Boolean) {
        (binding as SubscriptionBinding?)?.swipeRefresh?.isRefreshing = show
    }

    /**
     * Builds the view model factory from the application manager and a dependency factory scoped
     * to the given router.
     */
    override fun createController(
        appMan: ThinkUpApplicationManager,
        router: Router,
    ) = AffirmationViewModelFactory(
        appMan,
        DependencyFactory(appMan, router, 5)
    )

    /**
     * Both cast again on every access; a null binding makes every handler below skip its view
     * changes.
     */
    private val purchaseViewModel get() = viewModel as PurchaseViewModel
    private val subscriptionBinding get() = binding as SubscriptionBinding?

    /** Whether the user has premium: a premium user sees that instead of the plans. */
    fun handleSubscriptionSelectionResult(value: Any?) {
        // Null returns early; true writes the premium subtitle, hides the list and disables all
        // three buy buttons, while false clears the subtitle and enables them again.
        val premium = value as Boolean? ?: return
        subscriptionBinding?.apply {
            toolbar.subtitle = if (premium) getString(R.string.premium_active) else null
            recyclerView.visibility = if (premium) View.GONE else View.VISIBLE
            button.isEnabled = !premium
            button1.isEnabled = !premium
            button2.isEnabled = !premium
        }
    }

    /** The plans with the current selection. */
    fun handleUiItems(value: Any?) {
        // Only the outer type is checked: any List reaches the adapter, and anything else is
        // ignored.
        @Suppress("UNCHECKED_CAST")
        (value as? List<PlanItem>)?.let { plansAdapter?.submitList(it) }
    }

    /** A notice about the subscriptions (for instance a trial), shown under the title. */
    fun handleSubscriptions(value: Any?) {
        // Any non-null value is shown through toString; null leaves the current subtitle in place.
        if (value != null) subscriptionBinding?.toolbar?.subtitle = value.toString()
    }

    /** The restore's outcome: the plans to offer, or whether the user has premium. */
    fun handleRestoreResult(value: Any?) {
        // Dispatches on runtime type; values of any other type do nothing.
        when (value) {
            is List<*> -> handleUiItems(value)
            is Boolean -> handleSubscriptionSelectionResult(value)
        }
    }

    /**
     * Serves three streams; null is ignored, and a non-String value throws at the cast.
     */
    fun handleErrorMessage(value: Any?) {
        (value as String?)?.let { toast(it) }
    }

    fun updateLoadingProgress(value: Any?) {
        // Only an exact true shows progress; false, null or any other value hides it.
        changeProgressVisibility(value == true)
    }

    /** The store's purchase history of the lifetime product: a found purchase is reported. */
    fun handleSuccess(value: Any?) {
        // Null or empty lists show nothing; a non-List value throws at the cast.
        if ((value as List<*>?).isNullOrEmpty()) return
        toast(getString(R.string.restore_purchases_success))
    }

    /** The products the store reports as bought: a bought plan can't be bought again. */
    fun submitProductList(value: Any?) {
        val owned = (value as List<*>?).orEmpty()
        // Membership uses equals on the reported ids: a list holding only the lifetime id disables
        // button1 and enables button2, and a null list enables both.
        handlePrice(PremiumProduct.PremiumForLife.id in owned)
        handleSubscriptionStatus(PremiumProduct.PremiumForMonth299.id in owned)
    }

    /** Whether the lifetime plan is bought. */
    fun handlePrice(value: Any?) {
        // Only true disables the button, so null or false enables it again.
        subscriptionBinding?.button1?.isEnabled = value != true
    }

    /** Whether the monthly plan is bought. */
    fun handleSubscriptionStatus(value: Any?) {
        subscriptionBinding?.button2?.isEnabled = value != true
    }

    fun handleDialogInfo(value: Any?) {
        (value as String?)?.let(::showSubscriptionBayedSuccessfulDialog)
    }

    fun showSubscriptionBayedSuccessfulDialog(message: String) {
        // The OK button has no listener, so it only dismisses the dialog.
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun toast(text: String) {
        // requireContext throws if the fragment is not attached when a message arrives.
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    /** Buys the selected plan. */
    fun buttonPositiveCallback() {
        purchaseViewModel.buySelected(requireActivity())
    }

    /** Pulling down restores the purchases. */
    fun swipeRefreshCallback() {
        purchaseViewModel.restorePurchases()
    }

    fun buyPremium1() {
        // Each of these buys names its product directly, bypassing the plan selection.
        purchaseViewModel.buy(requireActivity(), PremiumProduct.PremiumForLife)
    }

    fun buyPremium2() {
        purchaseViewModel.buy(requireActivity(), PremiumProduct.PremiumForMonth299)
    }
}
