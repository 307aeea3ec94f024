/*
 * Hosts a pager of tab pages kept in step with a bottom navigation bar: a navigation tap moves the
 * pager, and the pager's onPageSelected checks the menu item at the same index, records
 * tabPosition and, for any page other than 0, sends ACTION_STOP to PlayerService. The pager and
 * the navigation view are static, so other fragments can read or change the current page. The menu
 * order therefore has to match the page order.
 */
package com.teltenor.up.fragment;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.teltenor.up.R;
import com.teltenor.up.adapter.TabsFragmentPagerAdapter;
import com.teltenor.up.br.PlayerService;
import com.teltenor.up.utils.TabViewPager;

public class TabFragment extends Fragment {
    public static TabViewPager viewPager;
    public static BottomNavigationView bottomNavigationView;
    private MenuItem prevMenuItem;
    public static int tabPosition;
    public int initialTab = 0;
    public static boolean s_isViewPagerGestureEnables = true;

    public TabFragment() {
    }

    /**
     * If the system recreates this fragment it uses the no-argument constructor, so initialTab is
     * then 0.
     */
    public TabFragment(int initialTab) {
        this.initialTab = initialTab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        View view =inflater.inflate(R.layout.tab_layout, null);

        viewPager = view.findViewById(R.id.viewpager);
        bottomNavigationView = view.findViewById(R.id.bottom_navigation);
        // Inspiration opens page 2, practice page 0 and manage page 1; returning false leaves the
        // checked state to onPageSelected.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.navigation_inspiration:
                                viewPager.setCurrentItem(2);
                                return false;
                            case R.id.navigation_practice:
                                viewPager.setCurrentItem(0);
                                break;
                            case R.id.navigation_manage:
                                viewPager.setCurrentItem(1);
                        }
                        return false;
                    }
                });

        TabsFragmentPagerAdapter tabsFragmentPagerAdapter = new TabsFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabsFragmentPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // prevMenuItem is null before the first selection, so item 0, which the bar checks
                // by default, is unchecked instead.
                MenuItem item = bottomNavigationView.getMenu().getItem(position);
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }
                Log.d("page", "onPageSelected: " + position);
                item.setChecked(true);
                prevMenuItem = item;
                tabPosition = position;
                // Leaving page 0 stops playback through the service.
                if (position != 0 ) {
                    Intent intent = new Intent(getActivity(), PlayerService.class);
                    intent.setAction("ACTION_STOP");
                    requireActivity().startService(intent);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Called after the listener is added, so a nonzero initialTab also updates the menu and
        // tabPosition.
        viewPager.setCurrentItem(initialTab);
        return view;
    }
}
