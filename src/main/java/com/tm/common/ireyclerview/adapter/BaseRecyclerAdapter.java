package com.tm.common.ireyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.tm.mvpbase.view.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a plain list whose rows are BaseViewHolders; subclasses create the holders.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {
    protected Context context;
    protected List dataList = new ArrayList();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows a copy of list; null clears the rows.
     */
    public void setData(List list) {
        // A copy, so later changes to the caller's list show only after another setData.
        dataList = list == null ? new ArrayList() : new ArrayList(list);
        notifyDataSetChanged();
    }

    /**
     * Holders made by subclasses must be BaseViewHolders, or this cast throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bindData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
