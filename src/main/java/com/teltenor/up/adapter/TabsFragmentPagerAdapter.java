package com.teltenor.up.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.teltenor.up.fragment.RecordFragment;
import com.teltenor.up.fragment.SelectFragment;

/**
 * The old tab host's three pages, in the bottom navigation's order: practice (listen) = 0,
 * manage (record) = 1, inspiration (browse the categories) = 2. A page whose old screen is not in
 * the build shows an empty page.
 */
public class TabsFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Pages are built through getItem; getCount fixes how many there are.
     */
    public TabsFragmentPagerAdapter(FragmentManager fm) {
        // setUserVisibleHint tells the pages which one is shown, as the old pages expect.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Page 0, and any position other than 1 or 2, gets an empty Fragment.
        if (position == 2) {
            return new SelectFragment();
        }
        if (position == 1) {
            return new RecordFragment();
        }
        return new Fragment();
    }

    @Override
    public int getCount() {
        // Must match the number of bottom navigation items, three.
        return 3;
    }
}
