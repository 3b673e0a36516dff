/*
 * Shows a list of TeamMember rows in a RecyclerView, each drawn by a TeamViewHolder1 whose clicks
 * are passed on to this adapter's listener. The caller fills items and sets listener directly, and
 * getItemCount treats a null list as empty, so the list can be assigned after the adapter is
 * attached.
 */
package com.tm.treasure.miningteam.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.tm.mvpbase.view.BaseViewHolder;
import com.tm.treasure.R;
import com.tm.treasure.miningteam.model.TeamMember;

import java.util.ArrayList;

/**
 * 描述：团队人员
 */

public final class TeaMemberAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType returns this for every position, and nothing in the class changes it, so all
     * rows share one view type and one layout.
     */
    private int viewType = 1; //团队成员
    public ArrayList<TeamMember> items;

    public interface OnActionListener {

        void onItemClick(TeamMember member);
    }

    public OnActionListener listener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because both branches of onCreateViewHolder return a TeamViewHolder1.
        BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;

        baseViewHolder.bindData(items.get(position), position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        if (type == 1) {
            return new TeamViewHolder1(R.layout.team_member_layout1, parent,
                    parent.getContext(), new TeamViewHolder1.OnActionListener() {
                @Override
                public final void onItemClick(TeamMember member) {
                    // The adapter's listener field is read when the click happens, so a listener
                    // set after the rows were created still gets the event.
                    if (listener != null) {
                        listener.onItemClick(member);
                    }
                }
            });
        } else {
            return new TeamViewHolder1(R.layout.team_member_layout2, parent,
                    parent.getContext(), new TeamViewHolder1.OnActionListener() {
                @Override
                public final void onItemClick(TeamMember member) {
                    if (listener != null) {
                        listener.onItemClick(member);
                    }
                }
            });
        }
    }

    @Override
    public final int getItemViewType(int position) {
        return viewType;
    }


    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
