/*
 * Shows the buy-request list in the shared list view: BuyListAdapter fills the rows, each scroll
 * posts a StatusEvent with code 1 (true scrolling down, false up), and a fixed message appears
 * when empty.
 */
package com.tm.treasure.deal.view;

import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.mvpbase.event.StatusEvent;
import com.tm.mvpbase.view.BaseListView;
import com.tm.treasure.deal.view.adapter.BuyListAdapter;

/**
 * 求购信息列表
 */
public class BuyListFragment extends BaseListView {

    @Override
    public final BaseItemAdapter createAdapter() {
        return new BuyListAdapter(context);
    }

    @Override
    protected final void onScrolledDown() {
        StatusEvent.post(1,true);
    }

    @Override
    protected final void onScrolledUp() {
        StatusEvent.post(1,false);
    }

    @Override
    protected final String getEmptyText() {
        return "还没有玩家发布求购信息";
    }

    @Override
    public final void onDestroy() {

    }
}
