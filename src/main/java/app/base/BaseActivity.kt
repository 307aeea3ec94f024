/*
 * Provides a generic base screen that inflates a view binding, sets up the toolbar and action bar,
 * and obtains its view model through a factory that subclasses supply. In onCreate it wires the
 * view model's error, toast, progress and navigation streams to handlers. The binding lives from
 * onCreate until onDestroy, and dialogs and toasts are skipped while it is null. The navigator is
 * attached in onResumeFragments and removed in onPause, so navigation only runs while the screen
 * is in front.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.affirmation2.BaseViewModel
import app.ui.CallbackWrapper
import app.util.bridge.LoadingDialog
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.teltenor.up.R
import com.teltenor.up.manager.ThinkUpApplicationManager
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import factory.AffirmationViewModelFactory
import function.Block
import affirmation.screens.SingleEventObserver
import androidx.viewbinding.ViewBinding
import kotlin.math.ceil

/**
 * Subclasses supply inflateBinding and createViewModel; viewModelClass is the key handed to
 * ViewModelProvider.get.
 */
abstract class BaseActivity<
        B : ViewBinding,
        VM : BaseViewModel>(
    private val viewModelClass: Class<VM>,
) : AppCompatActivity() {

    companion object {
        const val OBSERVER_MODE = 0
    }

    /**
     * Set in onCreate and cleared in onDestroy; showAlertDialog and showToast do nothing while it
     * is null.
     */
    private var binding: B? = null
    /**
     * Only one toast is kept: showToast cancels the previous one, and onPause cancels and clears
     * it.
     */
    private var toast: Toast? = null

    //Navigation
    val toolbarId: Int? = R.id.toolbar
    open val toolbarColorResId: Int? = null
    open val titleResId: Int? = null
    val navigationIconRes: Int = R.drawable.ic_back_black
    val showNavigationIcon: Boolean = true
    /**
     * Defaults to toolbarId; a subclass returning null skips all toolbar setup in onCreate.
     */
    open val toolbarViewId: Int? get() = toolbarId

    /**
     * Lazy so the application and this activity are not used before the activity is attached.
     */
    private val navigator = lazy { AppNavigator(this, R.id.container) }
    private val navigatorHolder = lazy { (application as ThinkUpApplicationManager).navigatorHolder }

    /**
     * Built on first access of viewModel with the subclass factory; ViewModelProvider returns the
     * stored instance for this owner on later calls.
     */
    private val viewModelLazy = lazy {
        val manager = application as ThinkUpApplicationManager
        ViewModelProvider(
            this,
            createViewModel(
                manager = manager,
                router = manager.router
            )
        ).get(viewModelClass)
    }

    val viewModel: VM
        get() = viewModelLazy.value

    abstract fun inflateBinding(inflater: LayoutInflater): B
    abstract fun createViewModel(
        manager: ThinkUpApplicationManager,
        router: Router
    ): AffirmationViewModelFactory

    private val progressDialog = lazy {
        LoadingDialog(this)
    }

    protected open fun onBindingReady(binding: B) = Unit

    /**
     * The callback is wrapped twice before being registered with this activity as lifecycle owner,
     * so delivery follows the activity's lifecycle.
     */
    protected fun observeStream(stream: LiveData<out Any?>, callback: Observer<*>) {
        val callback = ObserverAdapter(callback, OBSERVER_MODE)
        stream.observe(this, CallbackWrapper(callback, 1))
    }

    /**
     * Returns null without showing anything when binding is null; the title and negative button
     * are added only when given, and the positive button defaults to the cancel text.
     */
    fun showAlertDialog(
        message: String,
        @StringRes title: Int? = null,
        @StringRes positiveText: Int? = android.R.string.cancel,
        @StringRes negativeText: Int? = null,
        positiveAction: Block? = null,
        negativeAction: Block? = null,
    ) = binding?.let {
        AlertDialogBuilder(it.root.context).apply {
            this.setMessage(message)
            title?.let {
                this.setTitle(it)
            }
            positiveText?.let {
                this.setPositiveButton(it, DismissCallbackListener(positiveAction, 0))
            }
            negativeText?.let {
                this.setNegativeButton(it, DismissCallbackListener(negativeAction, 1))
            }
        }.create().show()
    }

    fun showAlert(message: String) {
        showAlertDialog(message)
    }

    /**
     * The negative button, labelled by the caller, opens the premium screen through the view
     * model.
     */
    fun showPremiumAlert(negativeTextResId: Int, message: String) {
        showAlertDialog(
            message = message,
            title = 2131952122,
            positiveText = 2131951711,
            negativeText = negativeTextResId,
            negativeAction = viewModel::openPremiumScreen
        )
    }

    fun showToast(message: String) {
        toast?.let { toast ->
            toast.cancel()
        }
        toast = binding?.let { binding ->
            Toast.makeText(binding.root.context, message, Toast.LENGTH_SHORT)
        }
        toast?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The back callback is registered before super.onCreate so it is in place before any
        // restored state or fragments can dispatch back presses; with no owner it stays below theirs.
        onBackPressedDispatcher.addCallback(backCallback)
        super.onCreate(savedInstanceState)
        val inflater = layoutInflater

        // The binding is stored before onBindingReady, so code run from that hook can already show
        // toasts and dialogs.
        val binding = inflateBinding(inflater)
        this.binding = binding
        setContentView(binding.root)

        onBindingReady(binding)

        // The toolbar is used only when the id is set and a Toolbar with it exists in the inflated
        // layout.
        val toolbar = toolbarViewId
            ?.let { id ->
                binding.root.findViewById<Toolbar>(id)
            }?.apply {
                toolbarColorResId?.let { this.setBackgroundColor(ContextCompat.getColor(this@BaseActivity,it)) }
                if (showNavigationIcon) {
                    this.setNavigationIcon(navigationIconRes)
                }
                titleResId?.let { titleRes -> getString(titleRes) }?.let { title ->
                    this.title = title
                }
            }

        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }

        // supportActionBar can be null when no toolbar was set and the theme has no action bar.
        supportActionBar?.apply {
            this.setDisplayHomeAsUpEnabled(showNavigationIcon)
            this.setHomeButtonEnabled(showNavigationIcon)
        }

        // Toast and navigation events pass through SingleEventObserver, while errors and progress
        // use the plain adapter; the second CallbackAdapter argument picks the handler.
        observeStream(viewModel.errorMessage, CallbackAdapter(this, 0))

        observeStream(viewModel.toastMessage, SingleEventObserver(CallbackAdapter(this, 1), 1))


        observeStream(
            viewModel.progress,
            CallbackAdapter(this, 3)
        )

        observeStream(viewModel.navigation, SingleEventObserver(CallbackAdapter(this, 2), 1))
    }

    /**
     * Returns true without inflating anything, and being final, subclasses cannot add menu items
     * here.
     */
    final override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The up button goes through the dispatcher, so backCallback and any fragment callbacks
        // handle it like a system back press.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The navigator is detached on pause so navigation commands are not carried out while the
     * screen is in the background; onResumeFragments attaches it again.
     */
    final override fun onPause() {
        // A pending toast is cancelled so it does not stay on screen after the activity leaves the
        // foreground.
        toast?.let { toast ->
            toast.cancel()
            this.toast = null
        }
        navigatorHolder.value.removeNavigator()
        super.onPause()
    }

    final override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.value.setNavigator(navigator.value)
    }

    fun setProgressVisible(visible: Boolean) {
        // Showing is skipped when the dialog is already up, while hiding always calls dismiss;
        // visible true with the dialog showing does nothing.
        if (!progressDialog.value.isShowing || !visible) {
            when (visible) {
                true -> progressDialog.value.show()
                false -> progressDialog.value.dismiss()
            }
        }
    }

    /**
     * Initialized during construction, so it exists before onCreate registers it.
     */
    private val backCallback = BackPressCallback(this, 0)

    /**
     * A missing system dimension falls back to 25 scaled by density and rounded up, for example
     * 2.75 × 25 = 68.75, giving 69 pixels.
     */
    fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            ceil(resources.displayMetrics.density * 25.0).toInt()
        }
    }
}
