/*
 * Reuses the cat list screen with its own layout and an adapter fixed to type 4, and reports every
 * scroll as StatusEvent code 3, while the parent posts only for catType 2.
 */
package com.tm.treasure.deal.view;

import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.mvpbase.event.StatusEvent;
import com.tm.treasure.R;
import com.tm.treasure.deal.view.adapter.CatListAdapter;

public class DealSaleFragment extends CatListFragment {

    @Override
    public final BaseItemAdapter createAdapter() {
        return new CatListAdapter(context, 4);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_deal_sale;
    }

    @Override
    protected final void onScrolledDown() {
        StatusEvent.post(3, true);
    }

    @Override
    protected final void onScrolledUp() {
        StatusEvent.post(3, false);
    }

    @Override
    public final void onDestroy() {

    }

}
