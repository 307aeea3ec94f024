package affirmation.screens

import adapters.MeetUsAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.backpress.BackReference
import app.base.DependencyFactory as ComponentCreator
import com.teltenor.up.manager.ThinkUpApplicationManager
import databinding.ItemListBinding
import factory.AffirmationViewModelFactory
import app.ui.CallbackWrapper as LambdaObserver
import com.github.terrakok.cicerone.Router
import app.affirmation2.ItemListViewModel

/**
 * Screen that displays a list of items in a RecyclerView.
 *
 * Extends [BaseScreenFragment] for the shared lifecycle handling
 * and observes the items of [ItemListViewModel].
 */
class ItemListFragment : BaseScreenFragment(ItemListViewModel::class.java) {

    /**
     * Dark status bar icons, with a fixed navigation bar color resource.
     */
    override val lightStatusBar: Boolean = true

    override val navBarColorRes: Int = 2131100486

    override fun createController(
        app: ThinkUpApplicationManager,
        router: Router
    ): AffirmationViewModelFactory {
        // Unlike the child screens, this factory gets no fragment reference; kind 3 must produce
        // an ItemListViewModel.
        return AffirmationViewModelFactory(app, ComponentCreator(app, router, 3))
    }

    /** Adapter responsible for rendering list items in RecyclerView. */
    private val adapter by lazy { BackReference(0, this, ItemListFragment::class.java, "adapter",
        "adapter()Ladapters/MeetUsAdapter;", 0, 6).invoke() as MeetUsAdapter }

    override val needsTopPadding: Boolean = true

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): ViewBinding {
        return ItemListBinding.inflate(inflater, parent, false)
    }

    override fun bindViews(binding: ViewBinding) {
        val bin = binding as ItemListBinding

        // The adapter is lazy and lives with the fragment, so the same instance is attached to
        // each new RecyclerView after view recreation.
        bin.recyclerView.adapter = adapter

        // List data observer
        observeStream((viewModel as ItemListViewModel).items, LambdaObserver(adapter, 4))

        // Load the items
        (viewModel as ItemListViewModel).loadItems()
    }

}
