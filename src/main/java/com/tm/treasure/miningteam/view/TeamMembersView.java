/*
 * List view for one member tab. It uses a MemberListAdapter, which TeamMemberPresenter casts to
 * when wiring row clicks, and it turns load-more off because each load fetches the whole list.
 */
package com.tm.treasure.miningteam.view;

import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.mvpbase.view.BaseListView;
import com.tm.treasure.R;
import com.tm.treasure.discuss.view.adapter.MemberListAdapter;

public class TeamMembersView extends BaseListView {


    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public BaseItemAdapter createAdapter() {
        return new MemberListAdapter(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_team_members;
    }

}
