/*
 * An IRecyclerView whose wrapAdapter returns a CatSpanSizeLookup built from the caller's adapter
 * and from the refresh header, header, footer and load-more footer containers inherited from
 * IRecyclerView.
 */
package com.tm.treasure.deal.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.tm.common.ireyclerview.IRecyclerView;
import com.tm.treasure.deal.view.adapter.CatSpanSizeLookup;

public class SaleListRecycleView extends IRecyclerView {

    /**
     * All three constructors only forward to IRecyclerView, so this view behaves the same whether
     * it is built from code or from XML.
     */
    public SaleListRecycleView(Context context) {
        super(context);
    }

    public SaleListRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SaleListRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter adapter) {
        return new CatSpanSizeLookup(adapter, refreshHeaderContainer, headerViewContainer, footerViewContainer,
                loadMoreFooterContainer);
    }

}
