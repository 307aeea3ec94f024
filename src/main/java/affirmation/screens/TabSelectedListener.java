/*
 * Tab listener that lets the current pager page veto a tab change: the chosen tab becomes a page
 * key, the adapter's current page is asked whether it accepts that key, and on a refusal the
 * previously recorded tab is selected again. Only selection acts; unselect and reselect do
 * nothing.
 */
package affirmation.screens;

import androidx.viewpager2.widget.ViewPager2;

import adapters.AffirmationPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import app.callbacks.PageFilter;
import databinding.FragmentAffirmationTabsBinding;
import app.state.ListenPage;
import app.state.ManagePage;
import app.state.PageKey;
import app.state.RecordPage;

public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final AffirmationTabsFragment fragment;
    public final ViewPager2 viewPager;

    public TabSelectedListener(AffirmationTabsFragment affirmationTabsFragment, ViewPager2 viewPager2) {
        this.fragment = affirmationTabsFragment;
        this.viewPager = viewPager2;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Positions 0, 1 and 2 map to the listen, record and manage keys, and a null tab counts as
        // 0; the tab layout must have at most three tabs, as a higher position makes get throw.
        PageKey pageKey = Arrays.<PageKey>asList(ListenPage.instance, RecordPage.instance, ManagePage.instance).get(tab != null ? tab.getPosition() : 0);
        AffirmationTabsFragment affirmationTabsFragment = this.fragment;
        AffirmationPagerAdapter pagesAdapter = affirmationTabsFragment.getPagerAdapter();
        PageFilter pageFilter = null;
        Object currentPage = pagesAdapter != null ? pagesAdapter.getCurrentPage() : null;
        if (currentPage instanceof PageFilter) {
            pageFilter = (PageFilter) currentPage;
        }
        // A missing adapter, a null current page or a page that is not a PageFilter accepts every
        // change.
        if (pageFilter == null ? true : pageFilter.accepts(pageKey)) {
            if (tab != null) {
                int position = tab.getPosition();
                this.viewPager.setCurrentItem(position);
            }
            affirmationTabsFragment.setSelectedTab(tab);
            return;
        }
        // On a refusal the pager is left where it was and the fragment's recorded tab is
        // unchanged.
        TabLayout.Tab lastTab = affirmationTabsFragment.getSelectedTab();
        if (lastTab != null) {
            FragmentAffirmationTabsBinding affirmationTabsBinding = (FragmentAffirmationTabsBinding) affirmationTabsFragment.binding;
            if (affirmationTabsBinding != null) {
                affirmationTabsBinding.tabs.selectTab(lastTab, true);
            }
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
