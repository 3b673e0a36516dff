/*
 * Lists the user's want-to-buy entries using the deal module's WantBuyInfoListAdapter on the base
 * list view.
 */
package com.tm.treasure.me.view;

import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.mvpbase.view.BaseListView;
import com.tm.treasure.deal.view.adapter.WantBuyInfoListAdapter;

public class WantBuyInfoListFragment extends BaseListView {

    @Override
    public BaseItemAdapter createAdapter() {
        return new WantBuyInfoListAdapter(context);
    }


    @Override
    public void onDestroy() {

    }

    /**
     * Text shown when the list has no entries.
     */
    @Override
    protected String getEmptyText() {
        return "您目前没有求购信息";
    }
}
