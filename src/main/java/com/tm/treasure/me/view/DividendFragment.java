/*
 * Shows the dividend balances and a withdraw button; the button stays disabled from initView until
 * showBalance finds a positive available balance.
 */
package com.tm.treasure.me.view;

import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

public class DividendFragment extends BaseView {

    private TextView availableBalanceView;

    private TextView totalBalanceView;

    private TextView extractView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_dividend;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void initView() {
        super.initView();
        availableBalanceView = findView(R.id.tv_available_balance);
        totalBalanceView = findView(R.id.tv_total_balance);
        extractView = findView(R.id.txt_extract);
        extractView.setEnabled(false);
    }

    public void showBalance(final double balance, double total) {

        // Both amounts are shown with two decimals, e.g. 12.5 becomes "12.50".
        availableBalanceView.setText(String.format("%.2f", balance));
        totalBalanceView.setText(String.format("%.2f", total));

        // The check uses the raw balance, not the rounded text: zero or any negative value
        // disables the button, while 0.004 shows "0.00" yet enables it.
        if (balance <= 0) {
            extractView.setText("余额为0，无法提现");
            extractView.setEnabled(false);
        } else {
            extractView.setText("提现");
            extractView.setEnabled(true);
        }
    }
}
