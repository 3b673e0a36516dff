/*
 * Runs the account-binding screen. It finds the phone, QQ and WeChat views and updates the bind
 * button labels from result callbacks. It also listens for two broadcast actions: a WeChat OAuth
 * result, which it forwards to the host activity, and a reset action, which finishes the activity.
 */
package com.tm.treasure.me.view;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.tm.treasure.R;
import com.tm.treasure.init.view.BaseReceiverView;
import com.tm.treasure.wxapi.WeChatUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 账户绑定
 */

public class AccountBindDelegate extends BaseReceiverView {
	public Button wxBindButton;
	public Button qqBindButton;
	public TextView phoneView;

	@Override
	public int getLayoutId() {
		return R.layout.accout_bind_layout;
	}

	@Override
	public void initViews() {
		super.initViews();
		phoneView = findView(R.id.tv_phone);

		qqBindButton = findView(R.id.bt_qq_bind);
		// The QQ button starts disabled, and nothing in this class enables it again.
		qqBindButton.setEnabled(false);

		wxBindButton = findView(R.id.bt_wx_bind);
	}

	public void onWeChatBindResult(boolean isSuccess, String msg) {
		if (isSuccess) {
			showToast(msg);

			// The label depends on the exact message text. Only the exact unbind-success message
			// switches the button to "bind"; any other success message switches it to "unbind".
			if ("解绑成功".equals(msg)) {
				wxBindButton.setText(R.string.bind_text);
			} else {
				wxBindButton.setText(R.string.unbind_text);
			}
		} else {
			// A failure with no message falls back to a generic "operation failed" toast.
			String toasString = msg == null ? "操作失败" : msg;
			showToast(toasString);
		}
	}

	public void onQqBindResult(boolean isSuccess, String msg) {
		if (isSuccess) {
			showToast(msg);

			if ("解绑成功".equals(msg)) {
				qqBindButton.setText(R.string.bind_text);
			} else {
				qqBindButton.setText(R.string.unbind_text);
			}
		} else {
			String toasString = msg == null ? "操作失败" : msg;
			showToast(toasString);
		}
	}

	@Override
	protected List<String> getReceiverActions() {
		return Arrays.asList(
				"com.tm.treasure_receiver_action_wechat_oauth_result",
				"com.tm.treasure_receiver_action_reset_finish_activity"
		);
	}

	@Override
	protected void onReceive(Intent intent) {
		String action = intent.getAction();
		if ("com.tm.treasure_receiver_action_wechat_oauth_result".equals(action)) {
			// If the extra is missing, the result is -2.
			int result = intent.getIntExtra("oauth_result", -2);

			String code = intent.getStringExtra("oauth_code");
			// The host activity must implement WeChatUtils.WeChatAuthCallback, or this cast throws
			// ClassCastException.
			WeChatUtils.WeChatAuthCallback wAuthCallback = (WeChatUtils.WeChatAuthCallback) getActivity();
			wAuthCallback.onWeChatAuthResult(result, code);
		} else if ("com.tm.treasure_receiver_action_reset_finish_activity".equals(action)) {
			getClass().getName();
			getActivity().finish();
		}
	}
}
