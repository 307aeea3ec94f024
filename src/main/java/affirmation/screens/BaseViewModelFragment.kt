package affirmation.screens

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.affirmation2.BaseViewModel
import com.github.terrakok.cicerone.Router
import com.teltenor.up.manager.ThinkUpApplicationManager
import event.MessageEvent
import factory.AffirmationViewModelFactory

/**
 * A screen with a typed view model and binding: the view model comes from the screen's factory,
 * its toasts show and the Intents of its navigation stream start.
 */
abstract class BaseViewModelFragment<VM : BaseViewModel, B : ViewBinding>(
    val viewModelClass: Class<VM>,
) : Fragment() {

    /**
     * Null before onCreateView and after onDestroyView.
     */
    var binding: B? = null

    /**
     * First use needs an attached activity whose application is a ThinkUpApplicationManager; the
     * provider is scoped to this fragment, so the factory runs only when no view model is stored
     * yet.
     */
    val viewModel: VM by lazy {
        val manager = requireActivity().application as ThinkUpApplicationManager
        ViewModelProvider(this, createViewModelFactory(manager, manager.router))[viewModelClass]
    }

    abstract fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): B

    abstract fun bindViews(binding: B)

    abstract fun createViewModelFactory(manager: ThinkUpApplicationManager, navigator: Router): AffirmationViewModelFactory

    /** Observes [liveData] for as long as the view lives. */
    fun <T> observeLiveData(liveData: LiveData<T>, observer: Observer<in T>) {
        liveData.observe(viewLifecycleOwner, observer)
    }

    /** Observes one-off events: each value reaches [onEvent] once. */
    fun <T> observeEvent(liveData: LiveData<MessageEvent<T>>, onEvent: (T) -> Unit) {
        liveData.observe(viewLifecycleOwner) { event -> event?.getContentIfNotHandled()?.let(onEvent) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val created = createBinding(inflater, container)
        binding = created
        observeEvent(viewModel.toastMessage) { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
        viewModel.navigation.observe(viewLifecycleOwner) { value ->
            val intent = (value as? MessageEvent<*>)?.getContentIfNotHandled() ?: value
            if (intent is Intent) startActivity(intent)
        }
        // Binding is set before bindViews runs, so the field is already non-null there.
        bindViews(created)
        return created.root
    }

    override fun onDestroyView() {
        // Cleared so the fragment holds no views once they are gone.
        binding = null
        super.onDestroyView()
    }
}
