/*
 * Lists plan strings as checkable rows and keeps the chosen rows as a set of list positions. Once
 * five are chosen, the unchosen rows are disabled. A tap, selectRandom, resetSelection or new data
 * each refresh all rows and report the new count through SelectChangeCallBack. getSelectedPlans
 * maps the stored positions back to their strings.
 */
package com.tm.treasure.city.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseViewHolder;
import com.tm.treasure.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class PlanAdapter extends com.tm.common.ireyclerview.adapter.BaseRecyclerAdapter {
    /**
     * Holds row positions, not items, so it only has meaning for the current dataList.
     */
    public HashSet<Integer> selected;
    private SelectChangeCallBack listener;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        return new PlanViewHolder(LayoutInflater.from(context).inflate(R.layout.paln_item_layout, parent, false), context);
    }

    @Override
    public final void setData(List list) {
        super.setData(list);
        // Clearing after new data stops old positions from pointing at different or missing rows,
        // and it also reports a count of zero to the listener.
        resetSelection();
    }

    public PlanAdapter(Context context, SelectChangeCallBack listener) {
        super(context);
        this.listener = listener;
        selected = new HashSet<>();
    }

    public final void selectRandom() {
        selected.clear();
        // 最多随机选中 5 项，数据不足 5 项时全部选中
        while (selected.size() < Math.min(5, dataList.size())) {
            // The set absorbs a repeated index and the loop simply draws again. With an empty list
            // the bound is zero and nothing is selected.
            int index = (int) (Math.random() * dataList.size());
            selected.add(index);
        }

        // Every row is refreshed because each row's enabled state depends on the set's size.
        notifyDataSetChanged();
        if (listener != null) {
            listener.selectChange(selected.size());
        }
    }

    public final void resetSelection() {
        selected.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.selectChange(selected.size());
        }
    }

    /**
     * The selected plans, in list order.
     */
    public final List<String> getSelectedPlans() {
        List<String> plans = new ArrayList<>();
        // Walking dataList by index returns plans in list order rather than tap order; each item
        // is cast to String.
        for (int i = 0; i < dataList.size(); i++) {
            if (selected.contains(i)) {
                plans.add((String) dataList.get(i));
            }
        }
        return plans;
    }

    public interface SelectChangeCallBack {
        void selectChange(int size);
    }

    final class PlanViewHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView text;
        private ImageView checkBox;
        /**
         * Position from the most recent bind, which onClick uses to know which row was tapped.
         */
        private int position;

        public PlanViewHolder(View itemView, Context context) {
            super(itemView, context);
            text = itemView.findViewById(R.id.text);
            checkBox = itemView.findViewById(R.id.cb_box);
        }

        @Override
        public final void bindData(Object data, int position) {
            String item = (String) data;
            this.position = position;
            text.setText(item);
            // With five chosen, each unchosen row is greyed and disabled so it cannot be tapped,
            // which keeps taps from adding a sixth. Chosen rows stay enabled so they can still be
            // cleared.
            if (selected.size() >= 5 && !selected.contains(position)) {
                checkBox.setImageResource(R.mipmap.cb_enabled);
                text.setEnabled(false);
                itemView.setEnabled(false);
            } else {
                text.setEnabled(true);
                itemView.setEnabled(true);
                checkBox.setImageResource(selected.contains(position) ? R.mipmap.checked : R.mipmap.cb_normal);
            }

            itemView.setOnClickListener(this);
        }


        @Override
        public final void onClick(View v) {
            if (selected.contains(position)) {
                // position is boxed to Integer, so this removes that value from the set.
                selected.remove(position);
            } else {
                selected.add(position);
            }
            // A full refresh is needed because reaching or leaving five selections changes the
            // enabled state of other rows, not just this one.
            notifyDataSetChanged();
            if (listener != null) {
                listener.selectChange(selected.size());
            }
        }
    }
}
