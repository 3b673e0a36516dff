/*
 * Shared title bar for the payment dialogs: it shows the total cost and a close icon. Subclasses
 * call this initBodyViews first and then fill their own body.
 */
package com.tm.treasure.deal.dialog.pay.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tm.treasure.R;
import com.tm.treasure.deal.dialog.pay.BasePayDialogFragment;

public abstract class CommonPayDialogFragment extends BasePayDialogFragment {

    private TextView totalPriceView;
    private ImageView deleteView;
    private RelativeLayout titleIconLayout;
    private LinearLayout titlePriceLayout;
    private TextView titleTextView;

    @Override
    public void initBodyViews() {
        totalPriceView = (TextView) titleView.findViewById(R.id.tx_total_price);
        deleteView = (ImageView) titleView.findViewById(R.id.img_delete);
        titleIconLayout = (RelativeLayout) titleView.findViewById(R.id.rl_title_icon);
        titlePriceLayout = (LinearLayout) titleView.findViewById(R.id.ll_title_price);
        titleTextView = (TextView) titleView.findViewById(R.id.tx_title);

        // totalPriceView must be found first, because setTotalCost calls updateTotalPrice, which
        // writes into it.
        setTotalCost(payInfo.totalCost);

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon does nothing while a payment is processing.
                dismissUnlessProcessing();
            }
        });
    }

    @Override
    public final void updateTotalPrice() {
        // Formats payInfo.totalCost with the timb_num string resource.
        totalPriceView.setText(String.format(getActivity().getString(R.string.timb_num),
                payInfo.totalCost));
    }

}
