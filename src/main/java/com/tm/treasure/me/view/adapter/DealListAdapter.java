/*
 * Shows deals as a grouped list with one title row per day and that day's deal rows beneath it.
 * setDeals groups a fresh list, while appendDeals first merges the new deals with every deal
 * already held in the base class's groups field. buildGroups then rebuilds the groups from
 * scratch. The bind methods read the groups back through getItem, casting each one to DealGroup. A
 * child position indexes into that group's deals list.
 */
package com.tm.treasure.me.view.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tm.common.util.CollectionUtils;
import com.tm.mvpbase.view.BaseViewHolder;
import com.tm.mvpbase.view.GroupRecyclerAdapter;
import com.tm.treasure.R;
import com.tm.treasure.me.model.DealGroup;
import com.tm.treasure.me.model.DealInfoModel;
import com.tm.treasure.me.view.adapter.holder.DealInfoViewHolder;
import com.tm.treasure.me.view.adapter.holder.TitleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DealListAdapter extends GroupRecyclerAdapter {

    @Override
    protected int getChildCount(Object o) {
        return ((DealGroup) o).deals.size();
    }

    @Override
    protected BaseViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        return new TitleViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.deal_group_item,
                        parent,
                        false),
                parent.getContext());
    }

    @Override
    protected void onBindGroupViewHolder(BaseViewHolder holder, int position) {
        ((TitleViewHolder) holder).bindTitle((DealGroup) getItem(position));
    }

    @Override
    protected void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        ((DealInfoViewHolder) holder).bindDeal(((DealGroup) getItem(groupPosition)).deals.get(childPosition));
    }

    @Override
    protected BaseViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return new DealInfoViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.deal_info_item,
                        parent,
                        false),
                parent.getContext());
    }

    public final void setDeals(ArrayList<DealInfoModel> deals) {
        // Passing null as the old groups means only the given deals are grouped; an empty or null
        // list makes buildGroups return that null unchanged.
        setItems(buildGroups(null, deals));
    }

    public final void appendDeals(ArrayList<DealInfoModel> deals) {
        // When deals is empty the current groups come back untouched. Otherwise the caller's deals
        // list is extended in place with every old deal before regrouping.
        setItems(buildGroups((ArrayList) groups, deals));
    }

    // Merges the deals of the existing groups with the new ones, groups them by day and sorts both levels newest first
    private ArrayList<DealGroup> buildGroups(ArrayList<DealGroup> oldGroups, List<DealInfoModel> deals) {
        ArrayList<DealGroup> groups = oldGroups;
        if (!CollectionUtils.isEmpty(deals)) {
            Map<String, List<DealInfoModel>> groupMap = new HashMap<>();
            if (groups != null) {
                for (DealGroup group : groups) {
                    // Old deals are added to the incoming list itself, so the whole set is
                    // regrouped together and a day present in both old and new data ends up as one
                    // group; a deal present in both lists appears twice.
                    deals.addAll(group.deals);
                }
            }
            for (DealInfoModel deal : deals) {
                // The dd string is the grouping key, so two deals belong to the same group only
                // when their dd values are equal.
                if (groupMap.containsKey(deal.dd)) {
                    groupMap.get(deal.dd).add(deal);
                } else {
                    List<DealInfoModel> subList = new ArrayList<>();
                    subList.add(deal);
                    groupMap.put(deal.dd, subList);
                }
            }

            groups = new ArrayList<>();
            // HashMap iteration order is unspecified, which is why the groups are sorted after
            // this loop.
            for (String day : groupMap.keySet()) {
                DealGroup group = new DealGroup();
                group.title = day;
                List<DealInfoModel> dayDeals = groupMap.get(day);
                Collections.sort(dayDeals, new Comparator<DealInfoModel>() {
                    @Override
                    public int compare(DealInfoModel lhs, DealInfoModel rhs) {
                        // The arguments are swapped to give descending order: if one deal's
                        // dealTime compares greater, as 5 against 3 would, it is listed first.
                        return rhs.dealTime.compareTo(lhs.dealTime);
                    }
                });
                group.deals.addAll(dayDeals);
                groups.add(group);
            }

            Collections.sort(groups, new Comparator<DealGroup>() {
                @Override
                public int compare(DealGroup lhs, DealGroup rhs) {
                    // Titles compare as strings, so the order is lexicographic rather than
                    // numeric; descending, "9" comes before "10".
                    return rhs.title.compareTo(lhs.title);
                }
            });
        }

        return groups;
    }
}
