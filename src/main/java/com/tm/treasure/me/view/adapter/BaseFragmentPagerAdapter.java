package com.tm.treasure.me.view.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter over framework fragments: each page's fragment is added to the pager once, by a
 * tag of the pager id and the position, and later only attached and detached.
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // One transaction collects all the adds, attaches and detaches of a pager pass;
        // finishUpdate commits it once.
        if (transaction == null) transaction = fragmentManager.beginTransaction();
        // This is the same tag form as FragmentPagerAdapter, so fragments the manager restores are
        // found again by pager id and position.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            // getItem is called only when no fragment has the tag, so it must return a new
            // fragment each time.
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) transaction = fragmentManager.beginTransaction();
        // detach keeps the fragment in the manager and drops only its view, so instantiateItem
        // finds it again by tag.
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // not commitNow: a pager made while its screen's fragment is being added (a tab of the
            // main screen) would run a transaction inside the manager's own
            transaction.commitAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view stays null until the committed transaction has created it.
        return ((Fragment) object).getView() == view;
    }
}
