/*
 * Shows the intro as a ViewPager of three OrderFragments with one indicator dot per page. When a
 * page is selected, the listener stops the animations of all three pages, restarts the chain of
 * the selected one through its page view, and highlights its dot white with the others grey.
 * Nothing happens, dots included, unless all three fragments already expose a non-null view.
 */
package com.tm.treasure.init.view;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.init.OrderFragment;
import com.tm.treasure.me.view.adapter.TabPagerAdapter;

import java.util.ArrayList;

public class WelcomeView extends
        BaseView {

    private ViewPager viewPager;

    private TextView indicatorOne;

    private TextView indicatorTwo;

    private TextView indicatorThree;

    private OrderFragment firstPage;

    private OrderFragment secondPage;

    private OrderFragment thirdPage;

    /**
     * Order here is the pager order, so positions 0, 1 and 2 map to the fragments built with 0, 1
     * and 2.
     */
    private ArrayList<OrderFragment> pages = new ArrayList<OrderFragment>();

    @Override
    public final void onDestroy() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public final void initView() {
        super.initView();
        viewPager = findView(R.id.viewpager);
        indicatorOne = findView(R.id.txt_indicator_one);
        indicatorTwo = findView(R.id.txt_indicator_two);
        indicatorThree = findView(R.id.txt_indicator_three);

        firstPage = OrderFragment.newInstance(0);
        secondPage = OrderFragment.newInstance(1);
        thirdPage = OrderFragment.newInstance(2);
        pages.add(firstPage);
        pages.add(secondPage);
        pages.add(thirdPage);
        // Uses the activity's platform FragmentManager rather than a support one.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getActivity().getFragmentManager(), pages);
        // A limit of 3 keeps all pages alive, so their views stay non-null for the calls in
        // onPageSelected.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // The listener is attached only after this, so this first selection never reaches it; the
        // dots are therefore set here by hand to match page 0.
        viewPager.setCurrentItem(0);
        indicatorOne.setBackgroundResource(R.drawable.shape_circle_ffffff);
        indicatorTwo.setBackgroundResource(R.drawable.shape_circle_9c9c9c);
        indicatorThree.setBackgroundResource(R.drawable.shape_circle_9c9c9c);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int index) {
                // If any page has no view yet, the whole selection is ignored, dot update
                // included.
                if (firstPage.view != null && secondPage.view != null && thirdPage.view != null) {
                    if (index == 0) {
                        // startPageOne stops its own chain before starting, so page 0 needs no
                        // separate stop call.
                        firstPage.view.startPageOne();
                        secondPage.view.stopPageTwo();
                        thirdPage.view.stopPageThree();
                    } else if (index == 1) {
                        firstPage.view.stopPageOne();
                        secondPage.view.stopPageTwo();
                        // Stopping first re-hides the texts, so the chain starts from invisible
                        // texts each time the page is selected.
                        secondPage.view.page1MainSet.start();
                        thirdPage.view.stopPageThree();
                    } else if (index == 2) {
                        firstPage.view.stopPageOne();
                        secondPage.view.stopPageTwo();
                        thirdPage.view.stopPageThree();
                        thirdPage.view.page2MainSet.start();
                    }
                    // White marks the selected page, grey the other two.
                    if (index == 0) {
                        indicatorOne.setBackgroundResource(R.drawable.shape_circle_ffffff);
                        indicatorTwo.setBackgroundResource(R.drawable.shape_circle_9c9c9c);
                        indicatorThree.setBackgroundResource(R.drawable.shape_circle_9c9c9c);
                    } else if (index == 1) {
                        indicatorOne.setBackgroundResource(R.drawable.shape_circle_9c9c9c);
                        indicatorTwo.setBackgroundResource(R.drawable.shape_circle_ffffff);
                        indicatorThree.setBackgroundResource(R.drawable.shape_circle_9c9c9c);
                    } else if (index == 2) {
                        indicatorOne.setBackgroundResource(R.drawable.shape_circle_9c9c9c);
                        indicatorTwo.setBackgroundResource(R.drawable.shape_circle_9c9c9c);
                        indicatorThree.setBackgroundResource(R.drawable.shape_circle_ffffff);
                    }
                }
            }
            @Override
            public final void onPageScrolled(
                    int position, float positionOffset,
                    int positionOffsetPixels) {
            }
            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });
    }
}
