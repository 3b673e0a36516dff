/*
 * RecyclerView adapter that shows each MemberTransferRecord as a row with its avatar and rongId.
 * Each view holder binds one record and forwards row clicks to the public listener field. The list
 * itself lives in the base class's dataList.
 */
package com.tm.treasure.timb.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tm.common.ireyclerview.adapter.BaseRecyclerAdapter;
import com.tm.mvpbase.view.BaseViewHolder;
import com.tm.treasure.R;
import com.tm.treasure.timb.data.po.MemberTransferRecord;

import java.util.List;

/**
 * 最近赠送过的成员：头像和ID，点击一行交给 listener。
 */
public final class SearchListAdapter extends BaseRecyclerAdapter {
    public OnActionListener listener;

    public SearchListAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Returns the base class's list itself, so changes to it are changes to the adapter's data.
     */
    public final List<MemberTransferRecord> getData() {
        return dataList;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row type, so viewType is ignored.
        return new RecordViewHolder(parent);
    }

    public interface OnActionListener {
        void onItemClick(MemberTransferRecord record);
    }

    final class RecordViewHolder extends BaseViewHolder<MemberTransferRecord> {
        private ImageView headerImage;
        private TextView idText;

        RecordViewHolder(ViewGroup parent) {
            super(R.layout.item_history_search, parent, parent.getContext());
            // Views are looked up once per holder and reused on every bind.
            headerImage = (ImageView) itemView.findViewById(R.id.img_header);
            idText = (TextView) itemView.findViewById(R.id.txt_id);
        }

        @Override
        public final void bindData(final MemberTransferRecord record, int position) {
            idText.setText(record.rongId);
            // The avatar shows a placeholder until Glide loads headerUrl, and appears without a
            // fade.
            Glide.with(context).load(record.headerUrl).dontAnimate().placeholder(R.mipmap.ic_loading_default).into(headerImage);
            // The click listener is set again on every bind, so a recycled row reports the record
            // it shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set or changed after the
                    // rows are bound.
                    if (listener != null) {
                        listener.onItemClick(record);
                    }
                }
            });
        }
    }
}
