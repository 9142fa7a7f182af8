/*
 * Pages a ViewPager over a list of fragments with a parallel list of tab titles, keeping each
 * fragment and its title at the same index.
 */
package com.app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter over a list of fragments with their tab titles.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    protected final FragmentManager fragmentManager;
    protected final List<Fragment> fragments = new ArrayList<>();
    protected final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        // A null title is stored as an empty string, so titles always has one entry per fragment.
        titles.add(title == null ? "" : title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /** The fragment at position, null when out of range. */
    public Fragment getFragment(int position) {
        return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
    }

    public List<Fragment> getFragments() {
        // Returns the live list, so changes made through it need notifyDataSetChanged.
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** Ids follow the fragment objects, so replaced pages get new fragments. */
    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter names the fragments it keeps by item id. Taking the id from the
        // fragment object means a new fragment at an old position gets a new entry, instead of the
        // old fragment being reused.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = fragments.indexOf(object);
        // POSITION_NONE makes the ViewPager drop a page whose fragment was removed on
        // notifyDataSetChanged; fragments that remain report their new index.
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
