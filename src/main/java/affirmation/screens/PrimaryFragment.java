/*
 * Hosts the main tabs: a ViewPager2 of four pages beside a bottom navigation bar, plus
 * MediaViewModel work scheduled on start and stop. bindViews builds the adapter, registers a
 * page-change callback holding the bottom bar and installs a selection listener holding the pager.
 * It then selects the initial tab on both. onDestroyView unregisters and drops these, so they
 * exist only between those two calls. Back navigation returns to page 1 before finishing the
 * activity.
 */
package affirmation.screens;

import adapters.TabPagerAdapter;

import android.os.BaseBundle;
import android.view.Menu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.base.ComponentFactory;

import bindings.TabsBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.teltenor.up.R;
import com.teltenor.up.manager.ThinkUpApplicationManager;

import contracts.TabHost;

import app.dispatch.MultiTask;

import factory.AffirmationViewModelFactory;

import java.util.Arrays;

import android.support.v4.media.MediaBrowserCompat;

import app.billing.MediaBrowserConnector;
import app.billing.MultiTypeCallback;

import com.github.terrakok.cicerone.Router;

import pager.PageCallback;

import uimodel.DiscoverTab;
import uimodel.HomeTab;
import uimodel.LibraryTab;
import uimodel.ProfileTab;
import uimodel.Tab;

import app.affirmation2.BaseViewModel;
import app.affirmation2.ChainedCallback;
import app.affirmation2.MediaViewModel;

public class PrimaryFragment extends BaseScreenFragment implements TabHost {
    /**
     * Null before bindViews and after onDestroyView.
     */
    public TabPagerAdapter adapter = null;
    public PageCallback pageChangeCallback = null;
    public MultiTask navItemListener = null;

    public PrimaryFragment() {
        super(MediaViewModel.class);
    }

    @Override
    public final AffirmationViewModelFactory createController(ThinkUpApplicationManager thinkUpApplicationManager, Router storeProvider) {
        return new AffirmationViewModelFactory(thinkUpApplicationManager, new ComponentFactory(this, thinkUpApplicationManager, storeProvider, 5));
    }

    @Override
    public final void onDestroyView() {
        ViewBinding viewBinding = this.binding;
        // Unregisters only when both the binding and the callback exist, so a view torn down
        // before bindViews ran is handled.
        if (!(viewBinding == null || this.pageChangeCallback == null)) {
            ((TabsBinding) viewBinding).pager.unregisterOnPageChangeCallback(this.pageChangeCallback);
        }
        // Clearing these before super.onDestroyView stops the fragment holding the adapter and
        // listener past its view.
        this.navItemListener = null;
        this.adapter = null;
        super.onDestroyView();
    }

    @Override
    public final void onStop() {
        MediaViewModel mediaViewModel = (MediaViewModel) getViewModel();
        MediaBrowserCompat session = mediaViewModel.getMediaClientRepository().getBrowser();
        MediaBrowserConnector mediaBrowserConnector = new MediaBrowserConnector(session);
        // The MediaBrowserConnector action on the repository's browser runs through the view
        // model's executeCompletable before super.onStop.
        BaseViewModel.executeCompletable(mediaViewModel, io.reactivex.rxjava3.core.Completable.fromAction(mediaBrowserConnector), false, null, 6);
        super.onStop();
    }

    @Override
    public final void onStart() {
        MediaViewModel mediaViewModel = (MediaViewModel) getViewModel();
        mediaViewModel.getClass();
        // Mirrors onStop with a ChainedCallback action, scheduled before super.onStart.
        BaseViewModel.executeCompletable(mediaViewModel, io.reactivex.rxjava3.core.Completable.fromAction(new ChainedCallback(mediaViewModel, 8)), false, null, 6);
        super.onStart();
    }

    @Override
    public final Integer getNavBarColorRes() {
        return Integer.valueOf(2131100480);
    }

    @Override
    public final void onNavigateBack() {
        ViewBinding viewBinding = this.binding;
        // Page 1 is also the default initial tab. On page 3, one back goes to page 1 and a second
        // back finishes the activity; with no view it finishes at once.
        if (viewBinding == null || ((TabsBinding) viewBinding).pager.getCurrentItem() == 1) {
            requireActivity().finish();
        } else {
            ((TabsBinding) this.binding).pager.setCurrentItem(1);
        }
    }

    @Override
    public final ViewBinding createBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(2131558475, viewGroup, false);
        // i holds the id being looked up, so the exception names the first missing view; with
        // bottom_nav present and tab_pager absent it names tab_pager.
        int i = R.id.bottom_nav;
        BottomNavigationView bottomNavigationView = inflate.findViewById(R.id.bottom_nav);
        if (bottomNavigationView != null) {
            i = R.id.tab_pager;
            ViewPager2 viewPager2 = inflate.findViewById(R.id.tab_pager);
            if (viewPager2 != null) {
                return new TabsBinding((FrameLayout) inflate, bottomNavigationView, viewPager2);
            }
        }
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void bindViews(ViewBinding viewBinding) {
        int i;
        TabsBinding tabsBinding = (TabsBinding) viewBinding;
        BaseBundle bundle = getArguments();
        if (bundle == null) {
            i = 1;
        } else {
            // Tab 1 is used both without arguments and when the key is absent.
            i = bundle.getInt("INITIAL_TAB_KEY", 1);
        }
        observeStream(((MediaViewModel) getViewModel()).pendingResult, new ActionForwarder(this, 5));
        this.adapter = new TabPagerAdapter(this, Arrays.asList(new Tab[]{LibraryTab.instance, HomeTab.instance, DiscoverTab.instance, ProfileTab.instance}));
        BottomNavigationView bottomNavigationView = tabsBinding.bottomNav;
        ViewPager2 viewPager2 = tabsBinding.pager;
        this.pageChangeCallback = new PageCallback(bottomNavigationView, 2);
        this.navItemListener = new MultiTask(20, this, viewPager2);
        viewPager2.setAdapter(this.adapter);
        viewPager2.registerOnPageChangeCallback(this.pageChangeCallback);
        // false jumps to the initial page without a scroll animation.
        viewPager2.setCurrentItem(i, false);
        bottomNavigationView.setBackgroundColor(getResources().getColor(2131100480));
        // One menu item per tab, its id the tab's position.
        Menu menu = bottomNavigationView.getMenu();
        for (Tab tab : this.adapter.tabs) {
            menu.add(Menu.NONE, tab.position, tab.position, tab.title);
        }
        // The pager index i is used as a menu item id, which matches only if each tab's position
        // equals its index in the adapter list.
        bottomNavigationView.setSelectedItemId(i);
        // Set after the initial selection, so that selection does not reach the listener.
        bottomNavigationView.setOnItemSelectedListener(this.navItemListener);
        View bottomNav = tabsBinding.root.findViewById(R.id.bottom_nav);
        MultiTypeCallback multiTypeCallback = new MultiTypeCallback(this, 24);
        ViewCompat.setOnApplyWindowInsetsListener(bottomNav, multiTypeCallback);
    }
}
