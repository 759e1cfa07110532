/*
 * Serves pages from a list of GridFragment instances kept by reference: page n is the list's
 * element n, and the page count is the list's size.
 */
package com.renlebex.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renlebex.app.GridFragment;

import java.util.List;

/**
 * The service pager's pages, one GridFragment of up to nine services each.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    private final List<GridFragment> fragments;

    public PagerAdapter(FragmentManager fm, List<GridFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the held instance rather than building a new one.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
