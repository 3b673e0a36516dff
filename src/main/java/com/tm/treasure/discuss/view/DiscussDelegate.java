package com.tm.treasure.discuss.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.discuss.data.vo.MyGroupItem;
import com.tm.treasure.discuss.data.vo.OfficeGroupItem;
import com.tm.treasure.discuss.view.adapter.GroupListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The talk tab's view: one list of the official groups and then the user's groups, each under
 * its title.
 */
public class DiscussDelegate extends BaseView {
    public GroupListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discuss;
    }

    @Override
    public void initView() {
        super.initView();
        RecyclerView recyclerView = findView(R.id.rv_groups);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GroupListAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public final void showGroups(List<OfficeGroupItem> officeGroups, List<MyGroupItem> myGroups) {
        List<Object> items = new ArrayList<>();
        items.add(getString(R.string.talk_office_groups));
        items.addAll(officeGroups);
        items.add(getString(R.string.talk_my_groups));
        items.addAll(myGroups);
        adapter.replaceAll(items);
    }

    @Override
    public void onDestroy() {
    }
}
