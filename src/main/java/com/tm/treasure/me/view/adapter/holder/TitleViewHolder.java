/*
 * Shows a section header row: bind casts the item to DealGroup and writes its title into the one
 * text view found in the constructor.
 */
package com.tm.treasure.me.view.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseViewHolder;
import com.tm.treasure.R;
import com.tm.treasure.me.model.DealGroup;

public final class TitleViewHolder extends BaseViewHolder {
    private TextView  titleView;

    @Override
    public void bind(Object data, int position) {
        // Throws ClassCastException for any item that is not a DealGroup.
        bindTitle((DealGroup) data);
    }

    public TitleViewHolder(View convertView, Context context) {
        super(convertView, context);
        titleView = this.itemView.findViewById(R.id.tv_title);
    }

    public final void bindTitle(DealGroup dealGroup) {
        titleView.setText(dealGroup.title);
    }

}
