/*
 * Gives title and divider rows a span size of 2 and every cat card a span size of 1, so in a
 * two-column grid each title and divider fills a whole line.
 */
package com.tm.treasure.deal.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tm.common.ireyclerview.RefreshHeaderLayout;
import com.tm.common.ireyclerview.WrapperAdapter;
import com.tm.treasure.deal.data.vo.CatVo;

/**
 * Description: 设置cat列表单个span
 */
public final class CatSpanSizeLookup extends WrapperAdapter {

    public CatSpanSizeLookup(RecyclerView.Adapter adapter, RefreshHeaderLayout beforeLayout, LinearLayout headerLayout, LinearLayout footerLayout, FrameLayout emptyLayout) {
        super(adapter, beforeLayout, headerLayout, footerLayout, emptyLayout);
    }

    @Override
    protected int getSpanSize(int position) {
        // The wrapped adapter must be a CatListAdapter, or this cast throws ClassCastException.
        // The position is passed to it as received.
        int type = ((CatListAdapter) adapter).getItemViewType(position);
        // title and divider rows take the full width
        if (type == CatVo.TYPE_TITLE_SALE_OFFICE || type == CatVo.TYPE_TITLE_SALE_USER || type == CatVo.TYPE_DIVIDER)
            return 2;
        return 1;
    }
}
