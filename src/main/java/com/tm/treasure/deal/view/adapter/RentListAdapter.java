/*
 * Binds each ItemLabel to a single text view and forwards a tap on its item container to
 * actionListener with that label. The tap is ignored while no listener is set.
 */
package com.tm.treasure.deal.view.adapter;

import android.view.View;

import com.tm.common.ireyclerview.universaladapter.ViewHolderHelper;
import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.treasure.R;
import com.tm.treasure.deal.data.vo.ItemLabel;

/**
 * Description: 出租列表
 */
public final class RentListAdapter extends BaseItemAdapter {

    public interface OnActionListener {
        void onItemClick(ItemLabel item);
    }

    /**
     * Package-private with no setter, so only code in this package can attach the listener. It may
     * be null, so it is checked before each call.
     */
    OnActionListener actionListener;

    protected RentListAdapter() {
        super(null, 0);
    }


    @Override
    public void convert(ViewHolderHelper holder, final Object o) {
        final ItemLabel item = (ItemLabel) o;
        holder.setText(R.id.textView, item.text);
        holder.setOnClickListener(R.id.item_container, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionListener != null)
                    actionListener.onItemClick(item);
            }
        });
    }
}
