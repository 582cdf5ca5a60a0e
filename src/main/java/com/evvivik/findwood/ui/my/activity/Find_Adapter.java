/*
 * Pages for a ViewPager: page i shows fragments[i] under titles[i]. The count comes from fragments
 * alone, so titles needs at least as many entries or getPageTitle throws
 * IndexOutOfBoundsException. Both lists are kept as passed, not copied.
 */
package com.evvivik.findwood.ui.my.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments whose tab titles come from the titles list, by index.
 */
public class Find_Adapter extends FragmentPagerAdapter {
    private List<String> titles;
    private ArrayList<Fragment> fragments;

    public Find_Adapter(FragmentManager fm, List<String> titles, ArrayList<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
