/*
 * Runs the withdrawal form. bindAccount stores the available balance and shows the payout account
 * and name masked. AmountTextWatcher reads surplusBalance and enables or disables extractButton as
 * the amount is typed, choosing the tip through showTip. Those two fields are package-private so
 * the watcher can use them.
 */
package com.tm.treasure.me.view;

import android.widget.EditText;
import android.widget.TextView;

import com.tm.common.util.MaskUtils;
import com.tm.common.util.ValidateUtils;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.me.model.PayAccountInfo;

/**
 * 提现页面UI
 */

public class ExtractCrashDelegate extends BaseView {
    public EditText crashAmountEdit;
    TextView extractButton;
    /**
     * Stays 0 until bindAccount runs, so any typed amount above zero shows the over-balance tip
     * until then.
     */
    double surplusBalance;
    private TextView payAccountInfoView;
    private TextView tipView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_extract_crash;
    }

    @Override
    public void initView() {
        super.initView();
        payAccountInfoView = findView(R.id.txt_pay_account_info);
        crashAmountEdit = findView(R.id.edt_crash_num);
        tipView = findView(R.id.txt_extract_tip);
        extractButton = findView(R.id.txt_extract);
        // The button stays disabled until the watcher sees an amount no larger than the balance.
        extractButton.setEnabled(false);

        crashAmountEdit.addTextChangedListener(new AmountTextWatcher(this));

    }

    /**
     * Type 0 shows the normal gray tip with the balance filled in. Type 1 shows the red
     * over-balance warning. Any other value leaves the tip unchanged.
     */
    void showTip(int type) {
        if (type == 0) {
            tipView.setText(String.format(this.getString(R.string.extract_crash_tip), surplusBalance));
            tipView.setTextColor(getColor(R.color.txt6Gray));
        } else if (type == 1) {
            tipView.setText("输入金额超过总共余额");
            tipView.setTextColor(getColor(R.color.main_red));
        }
    }

    @Override
    public void onDestroy() {
    }

    public void bindAccount(PayAccountInfo crashAcount) {
        surplusBalance = crashAcount.surplusBalance;
        // The account line is filled only for a phone number or an email address; any other
        // account text leaves the view unchanged.
        if (ValidateUtils.isPhone(crashAcount.payAccountNo)) {
            payAccountInfoView.setText(MaskUtils.maskPhone(crashAcount.payAccountNo) + "(" + MaskUtils.maskName(crashAcount.name) + ")");
        } else if (ValidateUtils.isEmail(crashAcount.payAccountNo)) {
            payAccountInfoView.setText(MaskUtils.maskEmail(crashAcount.payAccountNo) + "(" + MaskUtils.maskName(crashAcount.name) + ")");
        }
        // Refreshes the tip so it shows the newly bound balance.
        showTip(0);
    }
}
