package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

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
        return new Fragment();
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }
}
