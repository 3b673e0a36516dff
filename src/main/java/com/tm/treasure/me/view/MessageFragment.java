/*
 * Shows the message screen as two swipeable tabs, private messages and notifications, each page
 * backed by its own presenter. initView builds the pages and tabs, then hangs a badge on each
 * tab's view. setMessageCount and setNotifyCount later show or hide those badges, so initView must
 * run before either is called.
 */
package com.tm.treasure.me.view;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.tm.mvpbase.presenter.FragmentPresenter;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.me.presenter.NotificationPresenter;
import com.tm.treasure.me.presenter.PrivateMessagePresenter;
import com.tm.treasure.me.view.adapter.TabPagerAdapter;

import java.util.ArrayList;

import q.rorbin.badgeview.QBadgeView;

public class MessageFragment extends BaseView {

    /**
     * Titles and presenters are parallel lists: index 0 is the message page and index 1 the
     * notification page, and the badge code below relies on that order.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<FragmentPresenter> presenters = new ArrayList<>();

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * 私信消息角标
     */
    private QBadgeView messageBadge;

    /**
     * 通知角标
     */
    private QBadgeView notifyBadge;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    public void initView() {
        super.initView();
        viewPager = findView(R.id.vp_message);
        tabLayout = findView(R.id.tab_message);


        titles.add("消息");
        titles.add("通知");
        presenters.add(new PrivateMessagePresenter());
        presenters.add(new NotificationPresenter());
        TabPagerAdapter tabAdapter = new TabPagerAdapter(getActivity().getFragmentManager(), presenters, titles);
        viewPager.setAdapter(tabAdapter);
        // With only two pages, a limit of 2 keeps both pages alive while the other one is showing.
        viewPager.setOffscreenPageLimit(2);
        tabAdapter.notifyDataSetChanged();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are created from the pager's adapter, so they appear in the same order as the
        // titles list.
        tabLayout.setupWithViewPager(viewPager);

        messageBadge = new QBadgeView(context);
        notifyBadge = new QBadgeView(context);

        // 把角标绑定到两个标签上
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        View messageTab = tabStrip.getChildAt(0);
        View notifyTab = tabStrip.getChildAt(1);

        messageBadge.a(messageTab)
                .a()
                .b();

        notifyBadge.a(notifyTab)
                .a()
                .b();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * A positive count shows the badge with that number; zero or a negative count makes it
     * invisible while keeping its space.
     */
    public void setMessageCount(int count) {
        if (count > 0) {
            messageBadge.setVisibility(View.VISIBLE);
            messageBadge.a(count);
        } else {
            messageBadge.setVisibility(View.INVISIBLE);
        }
    }

    public void setNotifyCount(int count) {
        if (count > 0) {
            notifyBadge.setVisibility(View.VISIBLE);
            notifyBadge.a(count);
        } else {
            notifyBadge.setVisibility(View.INVISIBLE);
        }
    }
}
