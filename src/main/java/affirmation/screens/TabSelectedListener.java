package affirmation.screens;

import androidx.viewpager2.widget.ViewPager2;

import app.adapter.PagesAdapter;
import app.callbacks.PageFilter;
import app.collections.CollectionUtils;
import app.player.AffirmationTabsBinding;
import app.state.ListenPage;
import app.state.ManagePage;
import app.state.PageKey;
import app.state.RecordPage;

/**
 * Changes page when a tab is chosen, unless the current page refuses to be left.
 */
public final class TabSelectedListener implements V3.d_2 {
    public final AffirmationTabsFragment fragment;
    public final ViewPager2 viewPager;

    public TabSelectedListener(AffirmationTabsFragment affirmationTabsFragment, ViewPager2 viewPager2) {
        this.fragment = affirmationTabsFragment;
        this.viewPager = viewPager2;
    }

    @Override
    public final void a(V3.h tab) {
        // Tab position maps to Listen, Record and Manage in that order; a null tab is taken as
        // position 0.
        PageKey pageKey = CollectionUtils.listOf(ListenPage.instance, RecordPage.instance, ManagePage.instance).get(tab != null ? tab.d : 0);
        AffirmationTabsFragment affirmationTabsFragment = this.fragment;
        PagesAdapter pagesAdapter = affirmationTabsFragment.pagerAdapter;
        PageFilter pageFilter = null;
        Object currentPage = pagesAdapter != null ? pagesAdapter.getCurrentPage() : null;
        if (currentPage instanceof PageFilter) {
            pageFilter = (PageFilter) currentPage;
        }
        // A page that is not a PageFilter, or no adapter at all, never blocks the switch.
        if (pageFilter == null ? true : pageFilter.accepts(pageKey)) {
            if (tab != null) {
                int position = tab.d;
                this.viewPager.setCurrentItem(position);
            }
            affirmationTabsFragment.selectedTab = tab;
            return;
        }
        // When the switch is refused, the last accepted tab is selected again so the tab row
        // matches the page still shown.
        V3.h lastTab = affirmationTabsFragment.selectedTab;
        if (lastTab != null) {
            AffirmationTabsBinding affirmationTabsBinding = (AffirmationTabsBinding) affirmationTabsFragment.binding;
            if (affirmationTabsBinding != null) {
                affirmationTabsBinding.tabLayout.j(lastTab, true);
            }
        }
    }
}
