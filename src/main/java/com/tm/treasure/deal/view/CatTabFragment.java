package com.tm.treasure.deal.view;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.tm.mvpbase.presenter.FragmentPresenter;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 猫交易
 */
public class CatTabFragment extends BaseView {

    /**
     * Set in initView; null until the view is built. Pages and tab labels are filled in by other
     * code.
     */
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * fragments and titles are read together as pages and tab labels, so they should stay the
     * same length and order.
     */
    public List<FragmentPresenter> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    @Override
    public final int getLayoutId() {
        return R.layout.activity_cat_tab_lsit;
    }

    @Override
    public final void initView() {
        super.initView();
        tabLayout = (TabLayout) findView(R.id.tab_cat);
        viewPager = (ViewPager) findView(R.id.viewpager);
    }

    @Override
    public final void onDestroy() {

    }
}
