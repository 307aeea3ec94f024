/*
 * Shows one page's list of affirmations, backed by AffirmationViewModel2. bindViews puts a header
 * adapter and the affirmation adapter into one list, connects the buttons and toolbars to small
 * listener objects, and subscribes to the view model's streams and one-off events. Each event
 * opens a message, a premium alert or a confirmation dialog, and the dialog buttons call back
 * through helper actions. onResume republishes the view model and adds a back-press callback.
 * onPause saves the current state with the items and removes that callback, so back handling only
 * runs between the two calls. onDestroyView drops the objects that are tied to the view.
 */
package affirmation.screens

import actions.AffirmationDialogAction
import adapters.AffirmationAdapter
import adapters.HeaderAdapter
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.viewbinding.ViewBinding
import app.affirmation2.AffirmationViewModel2
import app.base.BackPressCallback
import app.ui.CallbackWrapper
import app.datastore.ActionHandler as ListItemAction
import app.base.ComponentFactory
import app.callbacks.PageFilter
import app.state.PageKey
import com.github.terrakok.cicerone.Router
import com.teltenor.up.manager.ThinkUpApplicationManager
import databinding.FragmentAffirmationListBinding
import factory.AffirmationViewModelFactory as ViewModelFactory
import model.AffirmationUi
import providers.InstanceFactory
import affirmation.screens.ButtonClickHandler as ListClickListener
import affirmation.screens.DeferredAction as ListFragmentAction
import affirmation.screens.MenuInsetsListener as ListToolbarListener
import affirmation.screens.UiStateObserver as ListObserver

class AffirmationListFragment :
    ChildScreenFragment(AffirmationViewModel2::class.java), PageFilter {

    /**
     * Set in bindViews and cleared in onDestroyView, so the fragment holds no adapter while it has
     * no view.
     */
    var affirmationAdapter: AffirmationAdapter? = null
    /**
     * When this is set, onDestroyView detaches it from its RecyclerView before the reference is
     * dropped.
     */
    var pendingCallback: ItemTouchHelper? = null
    /**
     * accepts reads this flag to decide whether the pager may move to another page.
     */
    var hasUnsavedChanges = false
    /**
     * onResume creates a new callback each time and onPause removes it, so at most one is
     * registered at any moment.
     */
    var backCallback: BackPressCallback? = null

    override val toolbarId: Int? = 2131100480
    override val hasNavigationUp: Boolean? = true
    override val needsTopPadding: Boolean = true

    /**
     * This is built on first access. bindViews casts it to HeaderAdapter for both the list and the
     * headerItems observer, so both use the same adapter instance.
     */
    val recordingsAdapter: Lazy<Any?> = lazy(InstanceFactory(10))
    /**
     * This is computed once, on first use by setTopInsetPadding, which casts it to Number.
     */
    val statusBarInset: Lazy<Any?> = lazy(ListFragmentAction(this, 2))

    override val titleRes: Int?
        get() = null

    /**
     * References are cleared before the call to super, while the binding is still reachable.
     */
    override fun onDestroyView() {
        affirmationAdapter = null
        // Passing null to attachToRecyclerView removes the touch helper from the RecyclerView it
        // was attached to.
        pendingCallback?.attachToRecyclerView(null)
        pendingCallback = null
        super.onDestroyView()
    }

    override fun onPause() {
        val viewModel = viewModel as AffirmationViewModel2
        // The state derived from currentState is stored together with the current items before the
        // page stops.
        viewModel.saveState(viewModel.stateOf(viewModel.currentState), viewModel.items)
        // Without this, a page that is no longer shown would keep taking back presses; onResume
        // registers a new callback.
        backCallback?.remove()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The list follows the store: category screens change it while this page waits.
        (viewModel as AffirmationViewModel2).publish()
        // The pages of a pager are all started; the page shown takes the back presses first, and
        // only while it is shown.
        backCallback = BackPressCallback(this, 1).also { host?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, it) }
    }

    /**
     * The view model handles the back press first. The default back behaviour runs only when
     * navigateBack returns false.
     */
    override fun onNavigateBack() {
        if (!(viewModel as AffirmationViewModel2).navigateBack()) super.onNavigateBack()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentAffirmationListBinding = FragmentAffirmationListBinding.inflate(inflater, container, false)

    // Leaving is blocked while there are unsaved changes.
    override fun accepts(pageKey: PageKey): Boolean {
        // The message is shown on every refused attempt, not only the first one.
        if (hasUnsavedChanges) {
            val message = getString(2131951801)
            showText(message)
        }
        return !hasUnsavedChanges
    }

    override fun bindViews(binding: ViewBinding) {
        binding as FragmentAffirmationListBinding
        val viewModel = viewModel as AffirmationViewModel2
        // This item starts hidden. Its id is the one that onMenuItemSelected maps to
        // deleteAllAffirmations.
        binding.toolbar.menu?.findItem(2131362368)?.isVisible = false
        val adapter = AffirmationAdapter(
            viewModel::openRecordAffirmationScreen,
            viewModel::deleteAffirmation,
            ListItemAction(this, 12)
        )
        affirmationAdapter = adapter
        // The header adapter comes first, so its rows take the top positions and the affirmations
        // follow it.
        binding.favoritesList.adapter = ConcatAdapter(listOf(recordingsAdapter.value as HeaderAdapter, adapter))
        binding.addAffirmationButton.setOnClickListener(ListClickListener(this, 0))
        binding.actionButton.setOnClickListener(ListClickListener(this, 1))
        val editToolbar: Toolbar = binding.editToolbar
        editToolbar.setNavigationOnClickListener(ListClickListener(this, 2))
        editToolbar.setOnMenuItemClickListener(ListToolbarListener(this, 0))
        binding.toolbar.setOnMenuItemClickListener(ListToolbarListener(this, 1))
        // The `!!` throws if the layout has no view with this id.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root.findViewById<View>(2131361932)!!,
            ListToolbarListener(this, 2)
        )
        // listState has two observers, ListObserver and ToggleObserver, and both receive every
        // value.
        observeStream(viewModel.items, ListObserver(this, 0))
        observeStream(viewModel.headerItems, CallbackWrapper(recordingsAdapter.value as HeaderAdapter, 4))
        observeStream(viewModel.listState, ListObserver(this, 1))
        observeStream(viewModel.listState, ToggleObserver(this, 1))
        observeStream(viewModel.editState, ListObserver(this, 2))
        observeStream(viewModel.progressState, ToggleObserver(this, 0))
        // Each event kind below goes to its own dialog or message method.
        observeEvent(viewModel.deleteRecordedAffirmationEvent, ::showAreYouShoreDeleteRecordedAffirmationDialog)
        observeEvent(viewModel.deleteAllAffirmationsEvent, ::showAreYouShoreDeleteAllAffirmationsDialog)
        observeEvent(viewModel.saveChangesEvent, ::showDoYouWantToSaveChangesDialog)
        observeEvent(viewModel.infoEvent, ListObserver(this, 4))
        observeEvent(viewModel.actionEvent, ListObserver(this, 5))
        observeEvent(viewModel.requestPremiumEvent, ::showRequestPremiumMessage)
        observeEvent(viewModel.requestPremiumOrListenEvent, ::showRequestPremiumOrListenMessage)
        observeEvent(viewModel.requestPremiumOrRecordEvent, ::showRequestPremiumOrRecordMessage)
    }

    override fun createController(
        applicationManager: ThinkUpApplicationManager,
        router: Router
    ): ViewModelFactory =
        ViewModelFactory(applicationManager, ComponentFactory(this, applicationManager, router, 1))

    /**
     * Two ids lead to the same loadMediaAffirmations call. Any other id does nothing.
     */
    fun onMenuItemSelected(item: MenuItem) {
        val viewModel = viewModel as AffirmationViewModel2
        when (item.itemId) {
            2131362368 -> viewModel.deleteAllAffirmations()
            2131362072, 2131362000 -> viewModel.loadMediaAffirmations()
        }
    }

    /**
     * This does nothing when the binding is not this layout, for example after the view is
     * destroyed. Passing false resets the top padding to 0.
     */
    fun setTopInsetPadding(hasTopInset: Boolean) {
        (binding as? FragmentAffirmationListBinding)?.favoritesList?.updatePadding(
            top = if (hasTopInset) (statusBarInset.value as Number).toInt() else 0
        )
    }

    private fun showRequestPremiumMessage(message: String) {
        host?.showPremiumAlert(2131951661, message)
    }

    private fun showRequestPremiumOrListenMessage(message: String) {
        showMessageDialog(
            message,
            2131952122,
            2131951667,
            2131952121,
            ListFragmentAction(this, 4),
            viewModel::openPremiumScreen
        )
    }

    /**
     * The lambda looks up viewModel when the button is clicked, not when the dialog is built.
     */
    private fun showRequestPremiumOrRecordMessage(message: String) {
        showMessageDialog(
            message,
            2131952122,
            2131951668,
            2131952121,
            { (viewModel as AffirmationViewModel2).openRecordAffirmationScreen() },
            viewModel::openPremiumScreen
        )
    }

    /**
     * The affirmation is captured in the action, so the click works on the item that raised the
     * event.
     */
    private fun showAreYouShoreDeleteRecordedAffirmationDialog(affirmation: AffirmationUi) {
        val message = getString(2131951656)
        showMessageDialog(
            message = message,
            positiveButtonRes = 2131952050,
            negativeButtonRes = 2131952164,
            onNegativeClick = AffirmationDialogAction(3, this, affirmation)
        )
    }

    private fun showAreYouShoreDeleteAllAffirmationsDialog(message: String) {
        showMessageDialog(
            message = message,
            positiveButtonRes = 2131952050,
            negativeButtonRes = 2131952164,
            onNegativeClick = ListFragmentAction(this, 3)
        )
    }

    /**
     * Both buttons carry an action here, whereas the delete dialogs pass only onNegativeClick.
     */
    private fun showDoYouWantToSaveChangesDialog(message: String) {
        showMessageDialog(
            message = message,
            positiveButtonRes = 2131952050,
            negativeButtonRes = 2131952164,
            onPositiveClick = ListFragmentAction(this, 0),
            onNegativeClick = ListFragmentAction(this, 1)
        )
    }
}
