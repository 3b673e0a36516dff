/*
 * Holds the items in datas and binds each one through ViewHolderHelper.create and convert.
 * replaceAll, addAll, remove and clear change datas and call notifyDataSetChanged, so each of them
 * redraws the whole list. onBindViewHolder fixes the row's click target at bind time. pageInfo and
 * onItemClickListener are public fields that the owning screen sets or reads.
 */
package com.tm.common.ireyclerview.universaladapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tm.common.ireyclerview.universaladapter.ViewHolderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that keeps its own copy of the items, inflates layoutId for each row and fills it
 * in convert; a tap on a row goes to onItemClickListener.
 */
public abstract class BaseItemAdapter extends RecyclerView.Adapter<ViewHolderHelper> {
    protected Context context;
    protected int layoutId;
    protected final List datas = new ArrayList();
    public final PageInfo pageInfo = new PageInfo();
    public OnItemClickListener onItemClickListener;

    /**
     * Paging state of the list that shows this adapter.
     */
    public static class PageInfo {
        /** True unless a load-more request is pending: the next result replaces the items. */
        public boolean isRefresh = true;
    }

    public BaseItemAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public BaseItemAdapter(Context context, List datas) {
        this(context, 0);
        // A null list leaves the adapter empty; layoutId stays 0 in this constructor.
        if (datas != null) this.datas.addAll(datas);
    }

    public abstract void convert(ViewHolderHelper holder, Object item);

    @Override
    public ViewHolderHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolderHelper.create(parent, layoutId);
    }

    @Override
    public void onBindViewHolder(final ViewHolderHelper holder, final int position) {
        // item and position are captured at bind time; changes through the mutators rebind all
        // rows, so a click reports the item on screen.
        final Object item = datas.get(position);
        holder.position = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(item, position);
            }
        });
        convert(holder, item);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public int getDataSize() {
        return datas.size();
    }

    public List getData() {
        // Returns the live list, not a copy: changes made through it show only after a notify
        // call.
        return datas;
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public void replaceAll(List items) {
        datas.clear();
        if (items != null) datas.addAll(items);
        notifyDataSetChanged();
    }

    public void addAll(List items) {
        if (items == null) return;
        datas.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(Object item) {
        // Removes the first item equal to item and redraws only if one matched.
        if (datas.remove(item)) notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }
}
