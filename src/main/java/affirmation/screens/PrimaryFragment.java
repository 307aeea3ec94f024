package affirmation.screens;

import adapters.TabPagerAdapter;

import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.base.ComponentFactory;

import bindings.TabsBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.teltenor.up.R;
import com.teltenor.up.manager.ThinkUpApplicationManager;

import contracts.TabHost;

import app.dispatch.MultiTask;

import factories.AffirmationViewModelFactory;

import java.util.ArrayList;
import java.util.WeakHashMap;

import k1.t_2;

import app.billing.MediaBrowserConnector;
import media.MediaConnection;
import app.billing.MultiTypeCallback;

import o2.g_2;

import observers.ResultObserver;

import pager.PageCallback;

import S.E_2;
import S.N;

import uimodel.DiscoverTab;
import uimodel.HomeTab;
import uimodel.LibraryTab;
import uimodel.ProfileTab;
import uimodel.Tab;

import app.affirmation2.BaseViewModel;
import app.affirmation2.ChainedCallback;
import app.affirmation2.MediaViewModel;

import W0.a_2;

/**
 * Hosts four tabs in a pager synced with a bottom navigation bar; the tab order in bindViews sets
 * each position.
 */
public class PrimaryFragment extends BaseScreenFragment implements TabHost {
    public TabPagerAdapter adapter = null;
    public PageCallback pageChangeCallback = null;
    public MultiTask navItemListener = null;

    public PrimaryFragment() {
        super(MediaViewModel.class);
    }

    @Override
    public final AffirmationViewModelFactory createController(ThinkUpApplicationManager thinkUpApplicationManager, g_2 storeProvider) {
        return new AffirmationViewModelFactory(thinkUpApplicationManager, new ComponentFactory(this, thinkUpApplicationManager, storeProvider, 5));
    }

    @Override
    public final void I() {
        a_2 viewBinding = this.binding;
        // The page callback is detached before references are dropped, so the pager does not keep
        // calling into a destroyed view.
        if (!(viewBinding == null || this.pageChangeCallback == null)) {
            ((ArrayList) ((TabsBinding) viewBinding).pager.c.b).remove(this.pageChangeCallback);
        }
        this.navItemListener = null;
        this.adapter = null;
        this.N_2 = true;
    }

    @Override
    public final void L() {
        MediaViewModel mediaViewModel = (MediaViewModel) getViewModel();
        // Starting connects the media browser with the current session; stopping runs the view
        // model's teardown before the base class stops.
        t_2 session = ((MediaConnection) mediaViewModel.mediaConnection).session;
        MediaBrowserConnector mediaBrowserConnector = new MediaBrowserConnector(session);
        BaseViewModel.executeCompletable$default(mediaViewModel, new U6.d_2(mediaBrowserConnector, 2), false, null, 6);
        this.N_2 = true;
    }

    @Override
    public final void M() {
        MediaViewModel mediaViewModel = (MediaViewModel) getViewModel();
        mediaViewModel.getClass();
        BaseViewModel.executeCompletable$default(mediaViewModel, new U6.d_2(new ChainedCallback(mediaViewModel, 8), 2), false, null, 6);
        super.M();
    }

    @Override
    public final Integer getNavBarColorRes() {
        return Integer.valueOf(2131100480);
    }

    @Override
    public final void onNavigateBack() {
        a_2 viewBinding = this.binding;
        // Back from any tab but position 1 returns to it; from position 1, or with no view, it
        // finishes the activity.
        if (viewBinding == null || ((TabsBinding) viewBinding).pager.getCurrentItem() == 1) {
            T().finish();
        } else {
            ((TabsBinding) this.binding).pager.setCurrentItem(1);
        }
    }

    @Override
    public final a_2 createBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(2131558475, viewGroup, false);
        // The id is kept in i so the exception names whichever required view was missing.
        int i = R.id.bottom_nav;
        BottomNavigationView bottomNavigationView = (BottomNavigationView) x1.i_2.e(inflate, R.id.bottom_nav);
        if (bottomNavigationView != null) {
            i = R.id.tab_pager;
            ViewPager2 viewPager2 = (ViewPager2) x1.i_2.e(inflate, R.id.tab_pager);
            if (viewPager2 != null) {
                return new TabsBinding((FrameLayout) inflate, bottomNavigationView, viewPager2);
            }
        }
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void bindViews(a_2 viewBinding) {
        int i;
        TabsBinding tabsBinding = (TabsBinding) viewBinding;
        // Without arguments, or without the key, the screen opens on tab 1.
        BaseBundle bundle = this.f;
        if (bundle == null) {
            i = 1;
        } else {
            i = bundle.getInt("INITIAL_TAB_KEY", 1);
        }
        observe(((MediaViewModel) getViewModel()).pendingResult, new ResultObserver(this, 5));
        // The list order fixes each tab's pager position: library 0, home 1, discover 2, profile
        // 3.
        this.adapter = new TabPagerAdapter(this, k7.i_2.n(new Tab[]{LibraryTab.instance, HomeTab.instance, DiscoverTab.instance, ProfileTab.instance}));
        BottomNavigationView bottomNavigationView = tabsBinding.bottomNav;
        ViewPager2 viewPager2 = tabsBinding.pager;
        this.pageChangeCallback = new PageCallback(bottomNavigationView, 2);
        this.navItemListener = new MultiTask(20, this, viewPager2);
        viewPager2.setAdapter(this.adapter);
        ((ArrayList) viewPager2.c.b).add(this.pageChangeCallback);
        // Jumps to the initial tab without animation.
        viewPager2.b(i, false);
        bottomNavigationView.setBackgroundColor(u().getColor(2131100480));
        // The tab index is passed as the selected menu item id, so item ids must equal tab
        // positions.
        bottomNavigationView.setSelectedItemId(i);
        bottomNavigationView.setOnItemSelectedListener(this.navItemListener);
        bottomNavigationView.setItemActiveIndicatorEnabled(true);
        bottomNavigationView.setItemActiveIndicatorWidth(u().getDimensionPixelSize(2131166007));
        bottomNavigationView.setItemActiveIndicatorHeight(u().getDimensionPixelSize(2131166006));
        View bottomNav = tabsBinding.root.findViewById(R.id.bottom_nav);
        MultiTypeCallback multiTypeCallback = new MultiTypeCallback(this, 24);
        WeakHashMap weakHashMap = N.a;
        // Registers the bar's inset callback through the compat helper.
        E_2.l(bottomNav, multiTypeCallback);
    }
}
