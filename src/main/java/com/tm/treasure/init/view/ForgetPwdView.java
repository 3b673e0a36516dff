package com.tm.treasure.init.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.init.NewPwdActivity;

import java.util.Locale;

/**
 * Forgotten password, step one: the mobile (given by the login screen when it holds a valid one),
 * the SMS code with its 60 s wait, then the new-password screen for the account the code went to.
 */
public class ForgetPwdView extends BaseView {
    public EditText mobileEt;
    public EditText smsCodeEt;
    public boolean smsSent;
    public String smsMobile = "";
    private TextView smsCodeTv;
    private long userId;
    private Runnable countdown;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initView() {
        super.initView();
        mobileEt = findView(R.id.afp_mobile_et);
        smsCodeEt = findView(R.id.afp_sms_code_et);
        smsCodeTv = findView(R.id.afp_sms_code_tv);
        String mobile = getActivity().getIntent().getStringExtra("key_login_phone_number");
        if (mobile != null) {
            mobileEt.setText(mobile);
        }
    }

    public String getMobile() {
        return mobileEt.getText().toString();
    }

    /**
     * Success: remembers the account the code went to and starts the wait before another code;
     * failure: shows the message.
     */
    public void showSmsResult(boolean success, long id, String mobileOrError) {
        if (!success) {
            showToast(mobileOrError == null ? "发送失败" : mobileOrError);
            return;
        }
        smsSent = true;
        // On success, the third argument is the mobile the code was sent to, not an error.
        smsMobile = mobileOrError;
        userId = id;
        showToast("发送成功");
        // Disabled so that no second code can be requested during the wait.
        smsCodeTv.setEnabled(false);
        countdown = new Runnable() {
            // The label runs from 60s down to 1s, one step a second. On the tick after 1s (60 s
            // after the first tick) the button is enabled again.
            int timeout = 60;

            @Override
            public void run() {
                if (timeout == 0) {
                    smsCodeTv.setEnabled(true);
                    smsCodeTv.setText("获取验证码");
                } else {
                    smsCodeTv.setText(String.format(Locale.getDefault(), "%ds后重新发送", timeout--));
                    smsCodeTv.postDelayed(this, 1000);
                }
            }
        };
        // The first tick runs now, so the label changes at once rather than a second later.
        countdown.run();
    }

    /**
     * The code was right: the new password is set on the next screen, which leads back to login.
     */
    public void showResult(boolean success, String error) {
        if (success) {
            // The id comes from the last successful code reply and names the account whose
            // password is reset.
            getActivity().startActivity(new Intent(getActivity(), NewPwdActivity.class).putExtra("key_user_id", userId));
            getActivity().finish();
        } else {
            showToast(error == null ? "验证失败" : error);
        }
    }

    @Override
    public void onDestroy() {
        if (countdown != null) {
            // Stops the countdown so it no longer touches the label once the screen is gone.
            smsCodeTv.removeCallbacks(countdown);
        }
    }
}
