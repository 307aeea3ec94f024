/*
 * Hosts the affirmation pages in a ViewPager2 with a matching TabLayout. A page-change callback
 * and a tab-selection listener, registered in bindViews and unregistered in onDestroyView, keep
 * the selected tab and the current page in step. The toolbar navigation and the action button act
 * on whichever page is current, and reach its AffirmationViewModel2 through currentTabFragment.
 * updateToolbar sets the menu items, the navigation icon, the title and the action button from two
 * flags: isEditMode, and whether the current page's subscriptions are non-empty.
 */
package affirmation.screens

import adapters.AffirmationPagerAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.affirmation2.AffirmationTabsViewModel
import app.affirmation2.AffirmationViewModel2
import app.state.ListenPage
import app.state.ManagePage
import app.state.RecordPage
import com.github.terrakok.cicerone.Router
import com.google.android.material.tabs.TabLayout
import com.teltenor.up.R
import app.base.DependencyFactory as ViewModelCreator
import com.teltenor.up.manager.ThinkUpApplicationManager
import databinding.FragmentAffirmationTabsBinding
import factory.AffirmationViewModelFactory as ViewModelFactory
import affirmation.screens.TabSelectedListener as PagerTabListener
import listeners.MenuItemListener
import paging.TabPageCallback

class AffirmationTabsFragment :
    BaseScreenFragment(AffirmationTabsViewModel::class.java) {

    /**
     * This adapter is rebuilt on every bindViews and cleared in onDestroyView.
     */
    var pagerAdapter: AffirmationPagerAdapter? = null
    var tabSelectionListener: PagerTabListener? = null
    /**
     * Once created, this callback is reused across view recreations until onDestroyView sets it to
     * null.
     */
    var pageChangeListener: TabPageCallback? = null
    var hasItems = false
    /**
     * Both the navigation click and updateToolbar branch on this flag.
     */
    var isEditMode = false
    var selectedTab: TabLayout.Tab? = null

    override val toolbarId: Int? = 2131100486
    override val hasNavigationUp: Boolean? = true
    override val needsTopPadding: Boolean = true

    override val titleRes: Int?
        get() = null

    /**
     * Listeners are removed from the old views before the references are nulled, so the old
     * ViewPager and TabLayout no longer hold them.
     */
    override fun onDestroyView() {
        val binding = binding as? FragmentAffirmationTabsBinding
        if (binding != null) {
            pageChangeListener?.let { binding.viewPager.unregisterOnPageChangeCallback(it) }
            tabSelectionListener?.let { binding.tabs.removeOnTabSelectedListener(it) }
        }
        pagerAdapter = null
        pageChangeListener = null
        tabSelectionListener = null
        super.onDestroyView()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentAffirmationTabsBinding = FragmentAffirmationTabsBinding.inflate(inflater, container, false)

    override fun bindViews(binding: ViewBinding) {
        binding as FragmentAffirmationTabsBinding
        val toolbar: Toolbar = binding.toolbar
        // The pager always holds three pages in this fixed order: listen, record, manage.
        pagerAdapter = AffirmationPagerAdapter(this, listOf(ListenPage.instance, RecordPage.instance, ManagePage.instance))
        val viewPager = binding.viewPager
        val tabs = binding.tabs
        // addTab is called with false, so no tab is selected while tabs are added. The titles
        // follow the same order as the pages, so tab index 1 pairs with RecordPage.
        for (title in listOf(R.string.tab_listen, R.string.tab_record, R.string.tab_manage)) {
            tabs.addTab(tabs.newTab().setText(title), false)
        }
        // The stored callback is reused if there is one; otherwise a new one is created and
        // stored.
        val pageListener = pageChangeListener
            ?: TabPageCallback(tabs, this).also { pageChangeListener = it }
        viewPager.registerOnPageChangeCallback(pageListener)
        viewPager.adapter = pagerAdapter
        val tabListener = tabSelectionListener
            ?: PagerTabListener(this, viewPager).also { tabSelectionListener = it }
        tabs.addOnTabSelectedListener(tabListener)
        toolbar.setOnMenuItemClickListener(MenuItemListener(this, 22))
        toolbar.setNavigationOnClickListener {
            // Outside edit mode this navigates back. In edit mode it leaves the current page's
            // selection instead.
            if (!isEditMode) {
                (viewModel as AffirmationTabsViewModel).navigateBack()
            } else {
                val fragment = currentTabFragment()
                if (fragment != null) {
                    // Leaves selection mode of the current page.
                    val trackViewModel = fragment.viewModel as AffirmationViewModel2
                    val selectionMode = trackViewModel.listState
                    // The check is `!= false`, so a null value also clears the selection; only an
                    // explicit false skips it.
                    if (selectionMode.value != false) {
                        trackViewModel.selectedTags.clear()
                        trackViewModel.editedList = null
                        trackViewModel.publish()
                    }
                }
            }
        }
        binding.actionButton.setOnClickListener {
            // Deletes only on the visible page; nothing happens when the current page is not a
            // list page.
            currentTabFragment()?.let { (it.viewModel as AffirmationViewModel2).removeSelectedTags(false) }
        }
    }

    override fun createController(
        applicationManager: ThinkUpApplicationManager,
        router: Router
    ): ViewModelFactory = ViewModelFactory(applicationManager, ViewModelCreator(applicationManager, router, 2))

    /**
     * Returns null when the adapter is missing or the current page is not an
     * AffirmationListFragment.
     */
    fun currentTabFragment(): AffirmationListFragment? {
        val fragment: Fragment? = pagerAdapter?.currentFragment()
        return fragment as? AffirmationListFragment
    }

    fun updateToolbar() {
        val binding = binding as? FragmentAffirmationTabsBinding
        // Because of `== true`, a missing fragment, view model or subscriptions list counts as no
        // items.
        hasItems = (currentTabFragment()?.viewModel as? AffirmationViewModel2)?.subscriptions()?.isNotEmpty() == true
        // Example: isEditMode is true but subscriptions are empty, so hasItems is false. The
        // button and both menu items are hidden, and the icon and title fall back to the non-edit
        // pair.
        binding?.actionButton?.isVisible = isEditMode && hasItems
        val toolbar = binding?.toolbar
        if (toolbar != null) {
            toolbar.menu?.findItem(2131362072)?.isVisible = hasItems && !isEditMode
            toolbar.menu?.findItem(2131362000)?.isVisible = hasItems && isEditMode
            // The edit icon and edit title are used only when both hasItems and isEditMode are
            // true; any other combination gets the default pair.
            toolbar.setNavigationIcon(if (hasItems && isEditMode) 2131230961 else 2131230951)
            val titleRes = if (hasItems && isEditMode) 2131952080 else 2131951690
            toolbar.title = resources.getString(titleRes)
        }
    }
}
