/*
 * Shows a user's cats as tabs, one CatListPresenter page per tab. The intent carries the user id
 * and a sex flag, and the flag decides the tabs: 1 gives two tabs with list types 10 and 8, and 0
 * gives one tab with type 11. Any other value leaves the lists empty, so the pager shows nothing.
 * initData fills the delegate's title and fragment lists and then attaches them to the pager and
 * tab layout. The back icon closes the screen.
 */
package com.tm.treasure.deal.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.R;
import com.tm.treasure.deal.view.CatTabFragment;
import com.tm.treasure.me.view.adapter.TabPagerAdapter;

public class CatTabListActivity extends ActivityPresenter<CatTabFragment> implements View.OnClickListener {
    /**
     * initData reads userId under "data" and sex under "sex".
     */
    public static void start(Context context,long userId,int sex) {
        Intent starter = new Intent(context, CatTabListActivity.class);
        starter.putExtra("data", userId);
        starter.putExtra("sex", sex);
        context.startActivity(starter);
    }
    @Override
    protected final Class<CatTabFragment> getDelegateClass() {
        return CatTabFragment.class;
    }
    @Override
    protected final void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        // Uses ll_tab_title as the title bar and asks for dark status bar text.
        immersionBar.titleBar(R.id.ll_tab_title)
                .statusBarDarkFont(true, 0.2f)                   //状态栏字体是深色，不写默认为亮色
                .keyboardEnable(true)
                .init();
    }
    @Override
    protected final void initData() {
        super.initData();
        delegate.setClickListeners(this,R.id.ctb_back_iv);
        // A missing user id gives 0, and a missing sex gives -1, which builds no tabs.
        long userId = getIntent().getLongExtra("data",0);
        int sex = getIntent().getIntExtra("sex",-1);
        // Titles and fragments are added in pairs, because the adapter matches them by index.
        if (sex == 1) {
            delegate.titles.add("我的猫咪");
            delegate.fragments.add(CatListPresenter.newInstanceWithData(userId, 10));
            delegate.titles.add("其他猫咪");
            delegate.fragments.add(CatListPresenter.newInstanceWithData(userId, 8));
        } else if (sex == 0) {
            delegate.titles.add("我的猫咪");
            delegate.fragments.add(CatListPresenter.newInstanceWithData(userId, 11));
        }
        TabPagerAdapter adapter = new TabPagerAdapter(delegate.getActivity().getFragmentManager(),
                delegate.fragments, delegate.titles);
        delegate.viewPager.setAdapter(adapter);
        // A limit of 2 keeps every page of the two-tab layout in memory while the user switches
        // tabs.
        delegate.viewPager.setOffscreenPageLimit(2);
        delegate.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        delegate.tabLayout.setupWithViewPager(delegate.viewPager);
        delegate.viewPager.setCurrentItem(0);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon is the only view wired to this listener.
            case R.id.ctb_back_iv:
                finish();
                break;
        }
    }
}
