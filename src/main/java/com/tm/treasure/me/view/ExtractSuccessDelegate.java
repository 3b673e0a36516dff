/*
 * Shows the withdrawal-success screen. initView finds the account-number and amount text views and
 * exposes them as public fields for the caller to fill; they are null until initView runs.
 */
package com.tm.treasure.me.view;

import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

/**
 *提现成功的UI
 */

public class ExtractSuccessDelegate extends BaseView {
	public TextView payAccountNoView;
	public TextView extractNumView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_extract_success;
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void initView() {
		super.initView();
		payAccountNoView = findView(R.id.txt_pay_account_no);
		extractNumView = findView(R.id.txt_extract_carsh_num);
	}
}
