/*
 * Lists private messages using a PrivateMessageAdapter on the base list view's default layout.
 */
package com.tm.treasure.me.view;

import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.mvpbase.view.BaseListView;
import com.tm.treasure.me.view.adapter.PrivateMessageAdapter;

public class PrivateMessageListFragment extends BaseListView {

    @Override
    public BaseItemAdapter createAdapter() {
        return new PrivateMessageAdapter(context);
    }

    /**
     * Returning false turns off load-more for this list.
     */
    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }
}
