/*
 * View for a team's member list screen: a ViewPager with two TeamMemberPresenter tabs, one for
 * each health status, plus a search box. Text changes and search-row clicks are passed on through
 * actionListener, which the owner sets; while it is unset, they are ignored. teamId must be set
 * before initView, because both tab fragments are created there with its value.
 */
package com.tm.treasure.miningteam.view;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.mvpbase.presenter.FragmentPresenter;
import com.tm.mvpbase.view.BaseListView;
import com.tm.treasure.R;
import com.tm.treasure.discuss.data.vo.MemberInfo;
import com.tm.treasure.discuss.view.adapter.MemberListAdapter;
import com.tm.treasure.me.view.adapter.TabPagerAdapter;
import com.tm.treasure.miningteam.presenter.TeamMemberPresenter;

import java.util.ArrayList;

/**
 * Hosts the two member tabs and a search box; the host list's own adapter, searchAdapter, shows search
 * results.
 */
public class TeamMemberListDelegate extends BaseListView{

    private ArrayList<String> tabTitles = new ArrayList();
    private ArrayList<FragmentPresenter> pages = new ArrayList();

    public TeamMemberPresenter reachedPresenter;        //健康度达标成员
    public TeamMemberPresenter unreachedPresenter;      //健康度不达标

    public ViewPager memberPager;
    public TabLayout tabLayout;

    public long teamId;        //团队id

    public EditText keyWordsEdit;

    private MemberListAdapter searchAdapter;

    private View dividerLine;

    private ImageView backIcon;

    /**
     * Null until the owner sets it; both forwarding callbacks check for null before calling it.
     */
    public TeamMemberListDelegate.OnActionListener actionListener;

    public interface OnActionListener{

        void onSearchListItemClick(MemberInfo info);
        void onKeyWordsTextChanged(CharSequence keyWords);
    }


    /**
     * The host list only shows search results, so pull-to-refresh and load-more are both off.
     */
    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public BaseItemAdapter createAdapter() {

        // Kept in a field because initView later sets its onActionListener, which needs this
        // adapter to exist already.
        searchAdapter = new MemberListAdapter(context);
        return searchAdapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_member_list;
    }

    public FrameLayout searchListContainer;


    @Override
    public void initView() {
        super.initView();

        backIcon = findView(R.id.ctb_back_iv);
        dividerLine = findView(R.id.view_search_divider_line);

        backIcon.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);

        memberPager = findView(R.id.vp_member);
        tabLayout = findView(R.id.tab);

        searchListContainer = findView(R.id.fl_searcher_list);

        tabTitles.add("健康度达标");
        tabTitles.add("健康度不达标");

        //初始化达标和不达标的分页fragment
        reachedPresenter = TeamMemberPresenter.newInstance(teamId, 1);
        unreachedPresenter = TeamMemberPresenter.newInstance(teamId, 2);

        // The order of pages sets the order of tabs: index 0 is the reached tab and index 1 the
        // unreached tab, matching tabTitles.
        pages.add(reachedPresenter);
        pages.add(unreachedPresenter);

        TabPagerAdapter adapter = new TabPagerAdapter(
                getActivity().getFragmentManager(), pages, tabTitles);
        memberPager.setAdapter(adapter);

        // A limit of 2 keeps both pages created, so each tab's list stays loaded when switching
        // between them.
        memberPager.setOffscreenPageLimit(2);
        //adapter刷新
        adapter.notifyDataSetChanged();
        // MODE_FIXED spreads the two tabs across the width. setupWithViewPager takes the tab
        // titles from the pager adapter and keeps the selected tab and page in step.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(memberPager);

        //点击Tab事件
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        keyWordsEdit = findView(R.id.edt_key_words);
        keyWordsEdit.setHint("请输入用户ID");

        keyWordsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (actionListener != null){

                    // Fires on every keystroke with the untrimmed text; getKeyWords returns the
                    // trimmed version.
                    actionListener.onKeyWordsTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Search-row clicks are only forwarded, with no local action, so without an actionListener
        // a click does nothing.
        searchAdapter.onActionListener = new MemberListAdapter.OnActionListener() {
            @Override
            public void onItemClick(MemberInfo info) {

                if (actionListener != null){

                    actionListener.onSearchListItemClick(info);
                }
            }
        };

    }

    /**
     * Trimmed, so spaces around an ID are ignored; needs initView to have run.
     */
    public String getKeyWords() {
        return keyWordsEdit.getText().toString().trim();
    }

    @Override
    public void onDestroy() {

    }
}
