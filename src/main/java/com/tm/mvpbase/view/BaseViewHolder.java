/*
 * RecyclerView holder base that either inflates an item layout or wraps a given view, and keeps a
 * separate context; bindData forwards to bind, which subclasses override to fill the row.
 */
package com.tm.mvpbase.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected Context context;

    public BaseViewHolder(int layoutId, ViewGroup parent, Context context) {
        // Inflates with the parent's context and attachToRoot false, since RecyclerView adds the
        // item view itself.
        this(((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, parent, false), context);
    }

    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    public void bindData(T t, int position) {
        //绑定数据
        bind(t, position);
    }

    public void bind(T t, int position) {
    }
}
