/*
 * Base for bottom-sheet dialogs that build a view binding and a fragment-scoped view model from
 * three subclass hooks. onCreateView first sets a show listener. When the host is a BaseActivity,
 * it then subscribes to the view model's error, toast and navigation streams. Last, it builds the
 * binding, stores it and lets the subclass wire its views. The view model is created lazily on
 * first use, so createViewModel runs once per instance.
 */
package app.affirmation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import affirmation.screens.SingleEventObserver
import androidx.lifecycle.ViewModelProvider
import app.affirmation2.BaseViewModel
import app.base.BackPressCallback as BackCallback
import app.base.BaseActivity
import app.base.CallbackAdapter
import app.ui.CallbackWrapper
import com.github.terrakok.cicerone.Router
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.teltenor.up.R
import com.teltenor.up.manager.ThinkUpApplicationManager
import factory.AffirmationViewModelFactory
import androidx.viewbinding.ViewBinding
import app.base.ObserverAdapter

abstract class BaseBindingDialogFragment<VM : BaseViewModel>(val viewModelClass: Class<VM>) : BottomSheetDialogFragment() {

    var binding: ViewBinding? = null

    /** The one back callback, added again at each start. */
    private val backCallback = BackCallback(this, 2)

    /**
     * Needs an attached activity whose application is a ThinkUpApplicationManager; the provider is
     * keyed by this fragment, so a view model already stored for it is reused instead of a new
     * one.
     */
    val viewModelLazy = lazy {
        val manager = requireActivity().application as ThinkUpApplicationManager
        ViewModelProvider(this, createViewModel(manager, manager.router))[viewModelClass]
    }

    val viewModel: VM get() = viewModelLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 2 = frameless dialog style
        setStyle(2, R.style.AffirmationDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.setOnShowListener(DialogShowListener(this, 0))
        val activity = requireActivity() as? BaseActivity<*, *>
        if (activity != null) {
            // A host that is not a BaseActivity gets none of these three subscriptions.
            observeWithLifecycle(viewModel.errorMessage, CallbackAdapter(activity, 6))
            observeOnMain(viewModel.toastMessage, CallbackAdapter(activity, 7))
            observeWithLifecycle(viewModel.navigation, CallbackWrapper(this, 10))
        }
        val binding = createBinding(inflater, container)
        // Stored before bindViews so subclass code reading binding sees the new views, not a
        // previous view's.
        this.binding = binding
        bindViews(binding)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Tied to this fragment's lifecycle, so the callback is off while the fragment is stopped;
        // it is taken off first, so each onStart keeps one registration.
        backCallback.remove()
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    abstract fun bindViews(binding: ViewBinding)

    abstract fun createViewModel(manager: ThinkUpApplicationManager, router: Router): AffirmationViewModelFactory

    fun <T> observeOnMain(stream: LiveData<*>, observer: Observer<T>) {
        observeWithLifecycle(stream, SingleEventObserver(observer, 1))
    }

    /**
     * Tied to the view lifecycle: values arrive only while the view is started and the
     * subscription ends when the view is destroyed; calling this before onCreateView throws.
     */
    fun <T> observeWithLifecycle(stream: LiveData<*>, observer: Observer<T>) {
        val owner = viewLifecycleOwner
        val adapter = ObserverAdapter(observer, 2)
        stream.observe(owner, CallbackWrapper(adapter, 11))
    }

    /** Shows or hides the host activity's progress. */
    fun changeProgressVisibility(isVisible: Boolean) {
        (activity as? BaseActivity<*, *>)?.setProgressVisible(isVisible)
    }
}
