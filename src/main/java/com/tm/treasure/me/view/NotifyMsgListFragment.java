/*
 * Lists notifications through the shared list base view with a NotificationMsgAdapter and its own
 * layout, which adds a read-all row whose text view is public.
 */
package com.tm.treasure.me.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.mvpbase.view.BaseListView;
import com.tm.treasure.R;
import com.tm.treasure.me.view.adapter.NotificationMsgAdapter;

public class NotifyMsgListFragment extends BaseListView {

    public TextView readAllView;

    private LinearLayout readAllLayout;

    @Override
    public BaseItemAdapter createAdapter() {
        return new NotificationMsgAdapter(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notify_msg_list;
    }

    @Override
    public void initView() {
        // The base setup runs first; the read-all views are then looked up in the same layout.
        super.initView();
        readAllLayout = findView(R.id.ll_read_all);
        readAllView = findView(R.id.txt_read_all);
    }
}
