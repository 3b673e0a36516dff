/*
 * Builds a page with three fixed tabs: sales and rentals (CatListPresenter with 12 and 13) and
 * want-buy (WantBuyPresenter). Titles and presenters are added to two lists in the same order and
 * passed together to TabPagerAdapter. The TabLayout is then tied to the ViewPager, which takes its
 * tab labels from the adapter.
 */
package com.tm.treasure.me.view;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.tm.mvpbase.presenter.FragmentPresenter;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.deal.presenter.CatListPresenter;
import com.tm.treasure.me.presenter.WantBuyPresenter;
import com.tm.treasure.me.view.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买出售个人购买出售详情
 */
public class CatTabDelegate extends BaseView {
	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Entry i of tabTitles labels entry i of tabPresenters, so the two lists must keep the same
	 * length and order.
	 */
	private List<String> tabTitles;
	private List<FragmentPresenter> tabPresenters;

	public CatTabDelegate() {
		tabTitles = new ArrayList<>();
		tabPresenters = new ArrayList<>();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_cat_tab_lsit;
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void initView() {
		super.initView();
		tabLayout = findView(R.id.tab_cat);
		viewPager = findView(R.id.viewpager);
		tabTitles.add("我的出售");
		tabPresenters.add(CatListPresenter.newInstance(12));
		tabTitles.add("我的出租");
		tabPresenters.add(CatListPresenter.newInstance(13));
		tabTitles.add("我的求购");
		tabPresenters.add(WantBuyPresenter.newInstance());

		TabPagerAdapter adapter = new TabPagerAdapter(getActivity().getFragmentManager(), tabPresenters, tabTitles);
		viewPager.setAdapter(adapter);
		// With three pages, a limit of 2 keeps the other two pages alive from any position, so no
		// tab is destroyed while switching.
		viewPager.setOffscreenPageLimit(2);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setupWithViewPager(viewPager);
		viewPager.setCurrentItem(0);
	}
}
