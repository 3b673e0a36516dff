/*
 * Payment dialog for investment payments, also used for pay type 4. It always shows the fuel cost
 * as the charge and shows the price row only when there is a price. It keeps the base pay click as
 * it is.
 */
package com.tm.treasure.deal.dialog.pay.impl;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tm.treasure.R;

/**
 * 投资支付
 *
 */
public final class InvestPayDialogFragment extends CommonPayDialogFragment {

    private RelativeLayout priceLayout;
    private TextView chargeNameView;
    private TextView chargeCostView;
    private TextView priceInfoView;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_dialog_pay_birth_cat;// 此布局有两种状态
    }

    @Override
    public final void initBodyViews() {
        super.initBodyViews();

        priceLayout = (RelativeLayout) bodyView.findViewById(R.id.rl_body_price);
        chargeNameView = (TextView) bodyView.findViewById(R.id.tv_charge_name);
        chargeCostView = (TextView) bodyView.findViewById(R.id.tv_charge_cost);
        priceInfoView = (TextView) bodyView.findViewById(R.id.tv_price_info);
        chargeCostView.setText(String.format(getActivity().getString(R.string.deal_timb_num),
                payInfo.fuelCost));
        // With no positive price, the price row is hidden but still takes up its space, and only
        // the charge row stays visible.
        if (payInfo.price <= 0) {
            priceLayout.setVisibility(View.INVISIBLE);
            // For type 4, the charge row is labelled as an investment fee.
            if (payInfo.payType == 4) {
                chargeNameView.setText("投资费");
            }
        } else {
            priceInfoView.setText(String.format(getActivity().getString(R.string.deal_timb_num),
                    payInfo.price));
        }
    }

    @Override
    public final void initListeners() {
    }

}
