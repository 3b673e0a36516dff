/*
 * Renders one transaction row in a list. The constructor looks up the four views once. Each bind
 * picks an icon from the deal's source code, fills in the title and time, and formats the signed
 * amount in the colour for its direction. The bound model is stored as the item view's tag, so the
 * click handler can read it back and pass it as the "data" extra to the details screen.
 */
package com.tm.treasure.me.view.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseViewHolder;
import com.tm.treasure.R;
import com.tm.treasure.me.model.DealInfoModel;
import com.tm.treasure.me.presenter.DealDetailsActivity;

public final class DealInfoViewHolder extends BaseViewHolder implements View.OnClickListener {
    private ImageView iconView;
    private TextView  titleView;
    private TextView  timeView;
    private TextView  amountView;

    /**
     * Entry point from BaseViewHolder; data must be a DealInfoModel or the cast throws
     * ClassCastException, and position is not used.
     */
    @Override
    public void bind(Object data, int position) {
        bindDeal((DealInfoModel) data);
    }

    public DealInfoViewHolder(View convertView, Context context) {
        super(convertView, context);
        this.iconView = itemView.findViewById(R.id.deal_icon);
        this.titleView = itemView.findViewById(R.id.tv_info_title);
        this.timeView = itemView.findViewById(R.id.tv_info_time);
        this.amountView = itemView.findViewById(R.id.tv_timeb);

        // The holder is its own click listener; this works because bindDeal sets the tag before
        // any click can reach onClick.
        itemView.setOnClickListener(this);
    }

    public final void bindDeal(DealInfoModel dealInfoModel) {
        // The tag is set first, so a recycled row opens the deal it shows now and not the one it
        // held before.
        itemView.setTag(dealInfoModel);
        // A source outside the listed cases matches nothing and keeps whatever icon the recycled
        // view showed last.
        switch (dealInfoModel.source) {
            case 1:
            case 15:
                iconView.setImageResource(R.mipmap.deal_mining_icon);
                break;
            case 2:
            case 11:
                iconView.setImageResource(R.mipmap.deal_goods_icon);
                break;
            case 3:
            case 8:
            case 10:
                iconView.setImageResource(R.mipmap.deal_pay_icon);
                break;
            case 4:
            case 7:
            case 9:
                iconView.setImageResource(R.mipmap.deal_income_icon);
                break;
            case 5:
            case 6:
            case 12:
            case 13:
            case 14:
            case 19:
            case 21:
                iconView.setImageResource(R.mipmap.deal_oundage_icon);
                break;
            case 16:
            case 17:
            case 18:
            case 20:
            case 22:
                iconView.setImageResource(R.mipmap.rmb_icon);
                break;
        }
        titleView.setText(dealInfoModel.fromName);
        timeView.setText(dealInfoModel.dealTime);

        // Any isIncome value other than 1 or 2 leaves the amount text and colour from the view's
        // previous bind.
        switch (dealInfoModel.isIncome) {
            case 1:// income
                // Sources 16 and 20 here, and 17, 18 and 22 for outcome, use a fixed two-decimal
                // RMB format: an amount of "3.5" becomes "+3.50RMB". All other sources use the
                // deal_timb_num format string. The amount must be a numeric string for
                // Float.parseFloat.
                if (dealInfoModel.source == 16
                        || dealInfoModel.source == 20) {
                    String money = "+" + String.format("%.2fRMB", Float.parseFloat(dealInfoModel.amount));
                    amountView.setText(money);
                } else {
                    amountView.setText("+" + String.format(context.getString(R.string.deal_timb_num), Float.parseFloat(dealInfoModel.amount)));
                }
                amountView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                break;
            case 2:// outcome
                if (dealInfoModel.source == 17
                        || dealInfoModel.source == 18
                        || dealInfoModel.source == 22) {
                    String money = "-" + String.format("%.2fRMB", Float.parseFloat(dealInfoModel.amount));
                    amountView.setText(money);
                } else {
                    amountView.setText("-" + String.format(context.getString(R.string.deal_timb_num), Float.parseFloat(dealInfoModel.amount)));
                }
                amountView.setTextColor(context.getResources().getColor(R.color.main_red));
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // The tag read here is the model stored by bindDeal for this row.
        DealInfoModel dealModel = (DealInfoModel) v.getTag();
        Intent detailIntent = new Intent(context, DealDetailsActivity.class);
        detailIntent.putExtra("data", dealModel);
        context.startActivity(detailIntent);
    }
}
