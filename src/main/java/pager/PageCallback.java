package pager;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** Pager page callback; kind 2 keeps the bottom navigation on the shown page's item. */
public final class PageCallback extends ViewPager2.OnPageChangeCallback {
    public final Object target;
    public final int kind;

    public PageCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onPageSelected(int position) {
        // Any other kind does nothing.
        if (kind == 2) {
            BottomNavigationView bottomNav = (BottomNavigationView) target;
            // Skipping an item that already matches keeps the navigation's listeners from firing
            // again for nothing.
            if (bottomNav.getSelectedItemId() != position) {
                bottomNav.setSelectedItemId(position);
            }
        }
    }
}
