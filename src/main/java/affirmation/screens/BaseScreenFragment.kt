/*
 * Gives each screen a shared skeleton: subclasses supply createController, createBinding and
 * bindViews, and this class wires the rest around them. onCreateView subscribes the host activity
 * to the view model's error, toast and progress streams, sends navigation values to startActivity,
 * then inflates, stores and pads the binding before the subclass binds its views. onStart sets the
 * navigation bar color and the status bar icon style and registers the back callback again;
 * onViewCreated installs the toolbar as the action bar. The view model is built lazily from
 * modelClass with the subclass's factory.
 */
package affirmation.screens

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.base.BackPressCallback as BackCallback
import app.base.BaseActivity
import app.base.CallbackAdapter
import app.base.ObserverAdapter
import com.github.terrakok.cicerone.Router
import com.teltenor.up.manager.ThinkUpApplicationManager
import factory.AffirmationViewModelFactory
import app.ui.CallbackWrapper
import app.affirmation2.BaseViewModel

/**
 * Base screen that binds the view model's streams, colors the system bars, sets up the toolbar
 * and handles back navigation.
 * Concrete screens provide view creation, view binding and controller creation.
 */
abstract class BaseScreenFragment(val modelClass: Class<*>) : Fragment() {

    /**
     * Null until onCreateView inflates the view; applyTopPadding reads it, so it must be set
     * before that call.
     */
    @JvmField
    var binding: ViewBinding? = null

    /** The one back callback, added again at each start. */
    private val backCallback = BackCallback(this, 1)
    // Fragment.getHost() is final: the JVM getter takes another name.
    @get:JvmName("getHostActivity")
    val host: BaseActivity<*, *>? get() = activity as? BaseActivity<*, *>
    /**
     * Null leaves the window's navigation bar color untouched in onStart; a color resource id
     * replaces it.
     */
    open val navBarColorRes: Int? get() = null
    open val fullscreen: Boolean = false
    open val hasOptionsMenu: Boolean = false

    // Status bar decision:
    // null -> use XML/theme; true -> light status bar (dark icons); false -> dark status bar (light icons).
    open val lightStatusBar: Boolean? get() = null

    /**
     * False by default; PlayerFragment overrides it to request status bar padding.
     */
    open val needsTopPadding: Boolean get() = false

    /**
     * Looked up in onViewCreated; if it is null or the layout has no such view, the activity's
     * current action bar stays in place.
     */
    open val toolbarId: Int? = 2131362541
    open val hasNavigationUp: Boolean? = null
    /** A title for the screen's toolbar; the screens that name it give none. */
    open val titleRes: Int? get() = null
    open fun onNavigateBack() {
        // By default back navigation goes to the view model; ChildScreenFragment first tries a
        // parent screen.
        viewModel.initRouting()
    }

    open fun changeProgressVisibility(isVisible: Boolean) {
        // Does nothing when the activity is not a BaseActivity, because host is then null.
        host?.setProgressVisible(isVisible)
    }

    val navIconRes: Int = 2131230951
    val showNavIcon: Boolean = true

    // Created on first use through the screen's factory.
    @Suppress("UNCHECKED_CAST")
    val viewModel: BaseViewModel by lazy {
        // requireActivity throws if the fragment is not attached, so the first read of viewModel
        // must come after attach; onCreateView is the first reader here.
        val manager = requireActivity().application as ThinkUpApplicationManager
        val factory = createController(manager, manager.router)
        // The provider is scoped to this fragment, so later reads get the same instance while the
        // fragment's store lives. modelClass must name a BaseViewModel the factory can build.
        ViewModelProvider(this, factory)[modelClass as Class<BaseViewModel>]
    }

    fun <T> observeEvent(stream: LiveData<*>, observer: Observer<T>) {
        // The observer is wrapped in a SingleEventObserver of kind 0 and then goes through the
        // same lifecycle binding as a plain stream.
        observeStream(stream, SingleEventObserver(observer as Observer<Any?>, 0) as Observer<Any?>)
    }

    fun observeStream(stream: LiveData<*>, observer: Observer<*>) {
        // Observers are tied to the view's lifecycle, so they stop when the view is destroyed and
        // a recreated view subscribes again.
        val owner = viewLifecycleOwner
        val function = ObserverAdapter(observer as Observer<Any?>, 1)
        stream.observe(owner, CallbackWrapper(function, 3))
    }

    abstract fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding

    abstract fun bindViews(binding: ViewBinding)

    /**
     * Only the top padding is replaced, by the status bar height, and the other sides are kept. It
     * returns early without a BaseActivity host and does nothing while binding is null.
     */
    open fun applyTopPadding() {
        val activity = host ?: return
        if (needsTopPadding) {
            binding?.root?.let { root ->
                root.setPadding(
                    root.paddingLeft,
                    activity.getStatusBarHeight(),
                    root.paddingRight,
                    root.paddingBottom
                )
            }
        }
    }

    fun showMessageDialog(
        message: String,
        title: Int? = null,
        positiveButtonRes: Int? = android.R.string.cancel,
        negativeButtonRes: Int? = null,
        onPositiveClick: (() -> Any?)? = null,
        onNegativeClick: (() -> Any?)? = null
    ) {
        // Every argument goes unchanged to the host's dialog. Without a BaseActivity host the call
        // is dropped, and by default the only button is the positive one with the platform cancel
        // label.
        host?.showAlertDialog(message, title, positiveButtonRes, negativeButtonRes, onPositiveClick, onNegativeClick)
    }

    fun showText(text: String) {
        host?.showToast(text)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // These three subscriptions need a BaseActivity host; the navigation stream below is bound
        // either way.
        host?.let { currentActivity ->
            observeStream(viewModel.errorMessage, CallbackAdapter(currentActivity, 4))
            observeEvent(viewModel.toastMessage, CallbackAdapter(currentActivity, 5))
            observeStream(viewModel.progress, ActionForwarder(this, 0))
        }

        // Navigation values must be Intents, because ActionForwarder kind 1 starts each one as an
        // activity.
        observeEvent(viewModel.navigation, ActionForwarder(this, 1))

        // Order matters here: binding is stored before applyTopPadding reads it, and bindViews
        // runs last so subclasses get a stored, padded binding.
        return createBinding(inflater, container).also {
            binding = it
            applyTopPadding()
            bindViews(it)
        }.root
    }

    override fun onStart() {

        navBarColorRes?.let {
            val newNavBarColor = ContextCompat.getColor(requireContext(), it)
            requireActivity().window?.navigationBarColor = newNavBarColor
        }

        // There are four branches. From API 30 the insets controller sets or clears only the light
        // status bar appearance. Below API 30 the decor flag is OR-ed in or masked out, which
        // leaves the other visibility bits untouched.
        lightStatusBar?.let { iconsLight ->
            val activity = host
            if (activity != null) {
                if (iconsLight && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    activity.window.insetsController?.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                } else if (!iconsLight && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    activity.window.insetsController?.setSystemBarsAppearance(
                        0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                } else if (iconsLight) {
                    val decor = activity.window.decorView
                    decor.systemUiVisibility =
                        decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else if (!iconsLight) {
                    val decor = activity.window.decorView
                    decor.systemUiVisibility =
                        decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }
        }
        super.onStart()

        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed; it is
        // taken off first, so each onStart keeps one registration while the view lives.
        backCallback.remove()
        // viewLifecycleOwner throws if the fragment has no view, so this registration assumes
        // onStart runs with a view.
        host?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            backCallback
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity: AppCompatActivity? = host
        if (activity != null) {
            val toolbarRes = toolbarId
            var toolbar: Toolbar? = null
            val showNavIcon = this.showNavIcon
            if (toolbarRes != null) {
                // The search covers only this fragment's own view, so the toolbar must be in the
                // screen's layout.
                val foundToolbar = this.view?.findViewById<Toolbar>(toolbarRes)
                if (foundToolbar != null) {
                    if (showNavIcon) {
                        foundToolbar.setNavigationIcon(navIconRes)
                    }
                    toolbar = foundToolbar
                }
            }
            if (toolbar != null) {
                activity.setSupportActionBar(toolbar)
            }
            // Runs even when no toolbar was found, so the home and up settings still apply to
            // whatever action bar the activity already has.
            activity.supportActionBar?.let { actionBar ->
                actionBar.setDisplayHomeAsUpEnabled(showNavIcon)
                actionBar.setDisplayShowHomeEnabled(showNavIcon)
            }
        }
    }

    /**
     * Called once, from the lazy viewModel initializer; the factory it returns must create an
     * instance of modelClass.
     */
    abstract fun createController(
        app: ThinkUpApplicationManager,
        vmStore: Router
    ): AffirmationViewModelFactory

}
