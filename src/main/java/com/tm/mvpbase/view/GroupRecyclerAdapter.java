/*
 * Flattens a list of groups into RecyclerView positions, with each group taking one header row
 * followed by getChildCount(group) child rows. locate turns a flat position into a group index and
 * a child index. getItemViewType and onBindViewHolder both use it to choose between group and
 * child holders and binding. Subclasses supply the child counts, the holders and the binding.
 */
package com.tm.mvpbase.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over groups, each shown as a group row followed by its child rows.
 */
public abstract class GroupRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    protected List groups;

    public void setItems(List items) {
        groups = items;
        // Rebinds everything, since the positions of all later rows may shift.
        notifyDataSetChanged();
    }

    public Object getItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    protected abstract int getChildCount(Object group);

    protected abstract BaseViewHolder onCreateGroupViewHolder(ViewGroup parent);

    protected abstract BaseViewHolder onCreateChildViewHolder(ViewGroup parent);

    protected abstract void onBindGroupViewHolder(BaseViewHolder holder, int groupPosition);

    protected abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        int count = 0;
        if (groups != null) {
            for (Object group : groups) {
                count += 1 + getChildCount(group);
            }
        }
        return count;
    }

    /**
     * @return {group, child}; child is -1 for the group's own row
     */
    private int[] locate(int position) {
        // Expects a position below getItemCount() and walks the groups from the first one. For
        // example, with groups of 2 and 3 children (3 and 4 rows), position 5 minus 3 leaves 2 in
        // group 1, which is child 1.
        for (int group = 0; ; group++) {
            int rows = 1 + getChildCount(groups.get(group));
            // Offset 0 inside a group is its header row, so the child index becomes -1.
            if (position < rows) return new int[]{group, position - 1};
            position -= rows;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            onBindGroupViewHolder(holder, at[0]);
        } else {
            onBindChildViewHolder(holder, at[0], at[1]);
        }
    }
}
