/*
 * Row holder used by BaseItemAdapter: create inflates a layout into a holder that remembers its
 * layout id. getView looks each view up by id once and caches it in a SparseArray. The set methods
 * return the holder so calls can be chained.
 */
package com.tm.common.ireyclerview.universaladapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of the item adapters: finds (and keeps) the row's views by id and sets them.
 */
public class ViewHolderHelper extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    /** The layout this row was inflated from. */
    public int layoutId;
    /** The row's item index in the adapter's data, set at each bind. */
    public int position;

    public ViewHolderHelper(View itemView, int layoutId) {
        super(itemView);
        this.layoutId = layoutId;
    }

    public static ViewHolderHelper create(ViewGroup parent, int layoutId) {
        // Inflated with attachToRoot false, so the RecyclerView attaches the row while parent
        // still supplies its layout params.
        return new ViewHolderHelper(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), layoutId);
    }

    /**
     * The cast is unchecked: T must match the view, or a ClassCastException appears where the
     * result is used. An id not found in the row is searched again on every call, because a null
     * from the SparseArray counts as not cached.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Same lookup as getView.
     */
    public <T extends View> T findView(int viewId) {
        return getView(viewId);
    }

    public ViewHolderHelper setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolderHelper setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolderHelper setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public ViewHolderHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
