package com.tm.common.ireyclerview.universaladapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import com.tm.common.ireyclerview.universaladapter.ViewHolderHelper;

/**
 * Item adapter with several row layouts, chosen per item by a MultiItemTypeSupport; convert can
 * tell them apart by holder.layoutId.
 */
public abstract class MultiItemTypeAdapter extends BaseItemAdapter {
    protected final MultiItemTypeSupport multiItemTypeSupport;

    public MultiItemTypeAdapter(Context context, MultiItemTypeSupport multiItemTypeSupport) {
        // layoutId stays 0 and is unused, since onCreateViewHolder is overridden.
        super(context, 0);
        this.multiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public int getItemViewType(int position) {
        // The type returned here comes back as viewType, which getLayoutId must map to a layout.
        return multiItemTypeSupport.getItemViewType(datas.get(position));
    }

    @Override
    public ViewHolderHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolderHelper.create(parent, multiItemTypeSupport.getLayoutId(viewType));
    }
}
