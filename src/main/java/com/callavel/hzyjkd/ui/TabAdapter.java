/*
 * Hands a ViewPager a fixed array of fragments and their titles by position; the page count is the
 * fragment array's length, so the title array needs at least that many entries.
 */
package com.callavel.hzyjkd.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabAdapter extends FragmentPagerAdapter {
    private Fragment[] listFragment;
    private String[] listTitle;

    public TabAdapter(FragmentManager fm, Fragment[] listFragment, String[] listTitle) {
        super(fm);
        this.listFragment = listFragment;
        this.listTitle = listTitle;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragment[position];
    }

    @Override
    public int getCount() {
        return listFragment.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return listTitle[position];
    }
}
