/*
 * Supplies a pager with fragments taken from a caller-supplied list, and optional tab titles from
 * a parallel list. Page count is the size of the fragment list, and each page and title is looked
 * up by the same position.
 */
package com.tm.treasure.me.view.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

import java.util.List;

public final class TabPagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * Elements must be Fragment instances, since getItem casts each one; any other type fails with
     * a ClassCastException when its page is requested.
     */
    private List<?> items;

    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<?> datas) {
        super(fm);
        this.items = datas;
    }

    public TabPagerAdapter(FragmentManager fm, List<?> datas, List<String> titles) {
        super(fm);
        this.items = datas;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every tab gets an empty title; with titles, the list needs an entry for
        // every item position or the lookup throws.
        return titles != null ? titles.get(position) : "";
    }
}
