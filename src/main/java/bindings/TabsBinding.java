package bindings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** Binding of the tab host layout: the bottom navigation and the tab pager. */
public final class TabsBinding implements ViewBinding {
    public final FrameLayout root;
    public final BottomNavigationView bottomNav;
    public final ViewPager2 pager;

    /**
     * The views are passed in already found; this class looks nothing up itself.
     */
    public TabsBinding(FrameLayout root, BottomNavigationView bottomNav, ViewPager2 pager) {
        this.root = root;
        this.bottomNav = bottomNav;
        this.pager = pager;
    }

    /**
     * The root is the FrameLayout holding the bottom navigation and the pager.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
