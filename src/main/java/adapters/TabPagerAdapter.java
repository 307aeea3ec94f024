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
 * The tab host's pages, one per tab in list order.
 */
public final class TabPagerAdapter extends FragmentStateAdapter {
    /**
     * Held as given, not copied; its order sets each page's position.
     */
    public final List<Tab> tabs;

    public TabPagerAdapter(Fragment host, List<Tab> tabs) {
        super(host);
        this.tabs = tabs;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Home holds the listen screen.
        if (tabs.get(position) == HomeTab.instance) {
            return new PlayerFragment();
        }
        // Library holds my affirmations: the free-limit dialog's "my list" opens tab 0.
        if (tabs.get(position) == LibraryTab.instance) {
            return new AffirmationListFragment();
        }
        // Discover holds the categories screen.
        if (tabs.get(position) == DiscoverTab.instance) {
            return new CategoryListFragment();
        }
        // Profile holds the menu.
        if (tabs.get(position) == ProfileTab.instance) {
            return new MenuFragment();
        }
        // A tab that matches none of the four singletons gets an empty page.
        return new Fragment();
    }

    /**
     * Counts every tab, including ones that only get an empty page.
     */
    @Override
    public int getItemCount() {
        return tabs.size();
    }
}
