/*
 * Payment dialog for a single item: it shows the item's name, its owner and its unit price below
 * the shared title. It keeps the base pay click as it is.
 */
package com.tm.treasure.deal.dialog.pay.impl;

import android.text.TextUtils;
import android.widget.TextView;

import com.tm.treasure.R;

/**
 * 商品支付 <p/>
 *
 */
public final class GoodsPayDialogFragment extends CommonPayDialogFragment {

    private TextView goodsNameView;// 商品名
    private TextView ownerView;
    private TextView ownerIdView;
    private TextView detailInfoView;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_dialog_pay_buy_cat;
    }

    @Override
    public final void initBodyViews() {
        super.initBodyViews();

        goodsNameView = (TextView) bodyView.findViewById(R.id.tv_goods_name);
        ownerView = (TextView) bodyView.findViewById(R.id.tv_owner);
        ownerIdView = (TextView) bodyView.findViewById(R.id.tv_Owner_id);
        detailInfoView = (TextView) bodyView.findViewById(R.id.tv_detail_info);
        goodsNameView.setText(payInfo.name);
        // A null or empty owner id shows the item as owned by "官方" instead of by an id.
        if (TextUtils.isEmpty(payInfo.owerId)) {
            ownerView.setText("拥有者");
            ownerIdView.setText("官方");
        } else {
            ownerView.setText("拥有者ID");
            ownerIdView.setText(payInfo.owerId);
        }
        // Shows the unit price; the total in the title comes from payInfo.totalCost.
        detailInfoView.setText(String.format(getActivity().getString(R.string.deal_timb_num),
                payInfo.price));
    }

    @Override
    public final void initListeners() {
    }

}
