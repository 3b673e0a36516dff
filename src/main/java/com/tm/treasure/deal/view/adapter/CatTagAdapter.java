/*
 * Shows a cat's tags as a RecyclerView list of cat_tag_item rows. onBindViewHolder hands each
 * CatTag to TagViewHolder.bindData. That method sets the row's fill colour, border colour, a show
 * or hide icon, and the tag text.
 */
package com.tm.treasure.deal.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseViewHolder;
import com.tm.treasure.R;
import com.tm.treasure.deal.data.vo.CatVo;
import com.tm.treasure.mining.view.widget.RoundBackgroundHelper;
import com.tm.treasure.mining.view.widget.RoundRelativeLayout;

import java.util.List;

public final class CatTagAdapter extends RecyclerView.Adapter {

    /**
     * Public and read directly by getItemCount and onBindViewHolder, so a caller that swaps or
     * changes it has to notify the adapter itself. null counts as an empty list.
     */
    public List<CatVo.CatTag> tags;

    private Context context;

    public CatTagAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_tag_item, parent, false), context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder as a TagViewHolder, so this cast to
        // BaseViewHolder always holds.
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        baseViewHolder.bindData(tags.get(position), position);
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    private final class TagViewHolder extends BaseViewHolder {

        private TextView tagName;
        private RoundRelativeLayout tagLayout;

        public TagViewHolder(View itemView, Context context) {
            super(itemView, context);
            tagName = (TextView) itemView.findViewById(R.id.tag_name);
            tagLayout = (RoundRelativeLayout) itemView.findViewById(R.id.tag_layout);
        }

        @Override
        public void bindData(Object data, int position) {
            CatVo.CatTag item = (CatVo.CatTag) data;

            // The fill goes through setBackgroundColor, while strokeColor is written straight into
            // the delegate's field; refresh() is then called so that the written border colour is
            // applied.
            tagLayout.getDelegate().setBackgroundColor(item.color);
            final RoundBackgroundHelper delegate = tagLayout.getDelegate();
            delegate.strokeColor = item.frameColor;
            delegate.refresh();

            Drawable show;
            // Only show == 1 picks the tag_show icon; 0 or any other value gets tag_hide.
            if (item.show == 1) {
                show = context.getResources().getDrawable(R.mipmap.tag_show);
            } else {
                show = context.getResources().getDrawable(R.mipmap.tag_hide);
            }
            show.setBounds(0, 0, show.getMinimumWidth(), show.getMinimumHeight());

            tagName.setCompoundDrawables(show, null, null, null);
            tagName.setText(item.tag);
        }
    }
}
