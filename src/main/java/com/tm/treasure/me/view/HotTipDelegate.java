/*
 * Shows the risk-tip screen. initView fills its single content view from the hot_tip_content
 * string resource, and the class keeps no other state or callbacks.
 */
package com.tm.treasure.me.view;

import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

/**
 * 风控提示界面
 */

public class HotTipDelegate extends BaseView {
	private TextView contentView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_hot_tip;
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void initView() {
		super.initView();
		contentView = findView(R.id.txt_content);
		contentView.setText(getString(R.string.hot_tip_content));
	}
}
