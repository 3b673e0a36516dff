/*
 * Lists invite codes through the shared list base view, which gets its rows from an
 * InviteCodeListAdapter built here and uses the common titled list layout.
 */
package com.tm.treasure.me.view;

import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.mvpbase.view.BaseListView;
import com.tm.treasure.R;
import com.tm.treasure.me.view.adapter.InviteCodeListAdapter;

public class InviteCodeListFragment extends BaseListView {

    @Override
    public BaseItemAdapter createAdapter() {
        return new InviteCodeListAdapter(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_title_list;
    }
}
