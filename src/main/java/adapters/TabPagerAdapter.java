package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import affirmation.screens.AffirmationListFragment;
import affirmation.screens.CategoryListFragment;
import affirmation.screens.MenuFragment;
import affirmation.screens.PlayerFragment;
import uimodel.DiscoverTab;
import uimodel.LibraryTab;
import uimodel.HomeTab;
import uimodel.ProfileTab;
import uimodel.Tab;

/**
 * The tab host's pages, one per tab in list order. A tab's screen is joined here by the issue that
 * brings that screen in; until then the tab shows an empty page.
 */
public final class TabPagerAdapter extends FragmentStateAdapter {
    public final List<Tab> tabs;

    public TabPagerAdapter(Fragment host, List<Tab> tabs) {
        super(host);
        this.tabs = tabs;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Home holds the listen screen (J7).
        if (tabs.get(position) == HomeTab.instance) {
            return new PlayerFragment();
        }
        // Library holds my affirmations (J5): the free-limit dialog's "my list" opens tab 0.
        if (tabs.get(position) == LibraryTab.instance) {
            return new AffirmationListFragment();
        }
        // Discover holds the categories screen (J4).
        if (tabs.get(position) == DiscoverTab.instance) {
            return new CategoryListFragment();
        }
        // Profile holds the menu (J9).
        if (tabs.get(position) == ProfileTab.instance) {
            return new MenuFragment();
        }
        return new Fragment();
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }
}
