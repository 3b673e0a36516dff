/*
 * Collects and validates the data for binding a payment account, submits it, and then continues
 * according to how the screen was opened. startBind opens it as type 0; a successful bind then
 * opens ExtractCrashActivity with the account. startBindForResult opens it as type 1 with request
 * code 1, and the account goes back to the caller under result code 1. The verification-code
 * button runs a 60-second countdown driven by a Runnable that reposts itself, and onDestroy
 * removes it. Form values are copied into the shared accountInfo object, so that one instance is
 * sent, returned and forwarded.
 */
package com.tm.treasure.me.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.tm.common.util.AsyncRunner;
import com.tm.common.util.IdCardUtils;
import com.tm.common.util.ValidateUtils;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.init.view.LoginView;
import com.tm.treasure.me.model.PayAccountInfo;
import com.tm.treasure.me.model.WebViewModel;
import com.tm.treasure.me.net.MeApiClient;
import com.tm.treasure.me.view.BindPayAccountFragment;

import java.util.ArrayList;

/**
 * Title:绑定支付宝
 */
public class PayAccountBindActivity extends ActivityPresenter<BindPayAccountFragment> implements View.OnClickListener, HttpOnNextListener {
    /**
     * Holds 0 or 1 from the "type" extra; onNext uses it to choose between forwarding the account
     * and returning it as a result.
     */
    private int accountType;
    private MeApiClient apiClient;
    /**
     * Comes from the "pay_account_info" extra. initData reads its phone, so callers must pass a
     * non-null value.
     */
    private PayAccountInfo accountInfo;

    /**
     * These form fields are refilled on each submit attempt and copied into accountInfo by
     * buildAccountInfo.
     */
    private String pwd;
    private String phoneCode;
    private String payAccountNo;
    private String name;
    private String cardNo;
    /**
     * Holds the latest countdown so onDestroy can remove its pending callback.
     */
    Runnable countdownTask;

    /**
     * 绑定或者修改支付账号
     */
    public static void startBind(Context context, PayAccountInfo payAccountInfo) {
        Intent intent = new Intent(context, PayAccountBindActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("pay_account_info", payAccountInfo);
        context.startActivity(intent);
    }
    public static void startBindForResult(Activity activity, PayAccountInfo payAccountInfo) {
        Intent intent = new Intent(activity, PayAccountBindActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("pay_account_info", payAccountInfo);
        activity.startActivityForResult(intent, 1);
    }
    @Override
    protected final Class<BindPayAccountFragment> getDelegateClass() {
        return BindPayAccountFragment.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        accountType = getIntent().getIntExtra("type", 0);
        accountInfo = (PayAccountInfo) getIntent().getSerializableExtra("pay_account_info");
        apiClient = new MeApiClient(this, this);
        setTitle("账号绑定");
        delegate.setClickListeners(this, R.id.txt_get_code, R.id.txt_next, R.id.img_pwd_status, R.id.txt_agrement);
        delegate.phoneView.setText(accountInfo.phone);
        delegate.getCodeView.setText("获取验证码");
        delegate.getCodeView.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pwd_status:
                // The tag stores the visibility state: null means masked and Integer 1 means
                // shown. Each tap flips the tag, the icon and the input type together.
                if (delegate.passwordStatusView.getTag() == null) {
                    delegate.passwordStatusView.setTag(Integer.valueOf(1));
                    delegate.passwordStatusView.setImageResource(R.drawable.selector_register_pwd_view_unmask);
                    delegate.passwordView.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    delegate.passwordStatusView.setTag(null);
                    delegate.passwordStatusView.setImageResource(R.drawable.selector_register_pwd_view_mask);
                    delegate.passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                LoginView.refreshTypeface(delegate.passwordView);
                delegate.passwordView.requestFocus();
                // Changing the input type resets the cursor, so focus is requested and the caret
                // is put back at the end of the text.
                delegate.passwordView.setSelection(delegate.passwordView.getText().length());
                break;
            case R.id.txt_get_code:
                // The code goes to the phone number of the passed account, not to a number typed
                // on this screen.
                apiClient.getPhoneCode(accountInfo.phone);
                break;
            case R.id.txt_next:
                // The checks stop at the first failure and show one message each, in this order:
                // password, verification code, account as an email or mobile number, a name of 2
                // to 4 characters (a 5-character name is rejected), a valid ID card number, then
                // the agreement checkbox. The bind request is sent only when all of them pass.
                boolean isParamValid = true;
                pwd = delegate.getPassword();
                if (TextUtils.isEmpty(pwd)) {
                    isParamValid = false;
                    delegate.showToast("请输入账号登录密码");
                } else if (!ValidateUtils.isValidPassword(pwd)) {
                    isParamValid = false;
                    delegate.showToast("密码为8-16位，并且包含了数字和字母");
                } else {
                    phoneCode = delegate.getPhoneCode();
                    if (TextUtils.isEmpty(phoneCode)) {
                        isParamValid = false;
                        delegate.showToast("请输入验证码");
                    } else {
                        payAccountNo = delegate.getPayAccountNo();
                        if (TextUtils.isEmpty(payAccountNo)) {
                            isParamValid = false;
                            delegate.showToast("请输入支付宝账号");
                        } else if (!ValidateUtils.isEmail(payAccountNo) && !ValidateUtils.isMobile(payAccountNo)) {
                            isParamValid = false;
                            delegate.showToast("支付宝账号请输入正确的邮箱或者电话号码");
                        } else {
                            name = delegate.getName();
                            if (TextUtils.isEmpty(name)) {
                                isParamValid = false;
                                delegate.showToast("请输入姓名");
                            } else if (name.length() < 2) {
                                isParamValid = false;
                                delegate.showToast("姓名至少为2个字");
                            } else if (name.length() > 4) {
                                isParamValid = false;
                                delegate.showToast("姓名不能超过4个字");
                            } else {
                                cardNo = delegate.getCardNo();
                                if (TextUtils.isEmpty(cardNo)) {
                                    isParamValid = false;
                                    delegate.showToast("请输入身份证号码");
                                } else if (!IdCardUtils.isValid(cardNo)) {
                                    isParamValid = false;
                                    delegate.showToast("请输入合法的身份证号码");
                                } else if (!delegate.agreementCheckBox.isChecked()) {
                                    isParamValid = false;
                                    delegate.showToast("请同意时间链分红协议");
                                }
                            }
                        }
                    }
                }
                if (isParamValid) {
                    apiClient.bindPayAccount(buildAccountInfo());
                }
                break;
            case R.id.txt_agrement:
                WebViewModel model = new WebViewModel();
                model.titleResId = R.string.share_dividend_text;
                // Opens the agreement page bundled in the app assets, titled from a string
                // resource.
                model.url = "file:///android_asset/share_dividend_agreement.html";
                MyWebActivity.start(this, model);
                break;
        }
    }

    /**
     * Writes the form values into the existing accountInfo instead of a copy; a new object is made
     * only when none was passed.
     */
    private PayAccountInfo buildAccountInfo() {
        if (accountInfo == null) {
            accountInfo = new PayAccountInfo();
        }
        accountInfo.pwd = pwd;
        accountInfo.phoneCode = phoneCode;
        accountInfo.payAccountNo = payAccountNo;
        accountInfo.name = name;
        accountInfo.cardNo = cardNo;
        return accountInfo;
    }

    @Override
    public void onNext(String resultData, String method) {
        switch (method) {
            case "verificationcode/getCode/":
                // The first run happens immediately: 60 drops to 59, the button is disabled and
                // shows 59, and each rerun one second later counts down again. On the run that
                // reaches 0, the button is re-enabled and nothing further is posted.
                countdownTask = new Runnable() {
                    private int remainingSeconds = 60;
                    @Override
                    public void run() {
                        remainingSeconds--;
                        BindPayAccountFragment delegate = PayAccountBindActivity.this.delegate;
                        if (remainingSeconds > 0) {
                            delegate.getCodeView.setEnabled(false);
                            delegate.getCodeView.setText(remainingSeconds + "秒后重先发送");
                        } else {
                            delegate.getCodeView.setText("获取验证码");
                            delegate.getCodeView.setEnabled(true);
                        }
                        if (remainingSeconds != 0) {
                            AsyncRunner.postDelayed(this, 1000L);
                        } else {
                            AsyncRunner.removeCallbacks(countdownTask);
                        }
                    }
                };
                countdownTask.run();
                break;
            case "/userWithdraw/check_account":
                // The bound account is wrapped in a one-item list for ExtractCrashActivity. In
                // type 1, the same object goes back in the result intent under "bine_pay_account".
                ArrayList<PayAccountInfo> listData = new ArrayList<>();
                PayAccountInfo info = buildAccountInfo();
                listData.add(info);
                if (accountType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("bine_pay_account", accountInfo);
                    setResult(1, intent);
                } else if (accountType == 0) {
                    ExtractCrashActivity.start(this, listData);
                }
                // Both types close this screen after a successful bind.
                finish();
                break;
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        switch (method) {
            case "verificationcode/getCode/":

                break;
            case "/userWithdraw/check_account":

                break;
        }
        // Every failure, for either request, ends in a toast with the display message.
        delegate.showToast(e.getDisplayMessage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a countdown that is still scheduled, so it does not update the delegate after
        // the activity is destroyed.
        if (countdownTask != null) AsyncRunner.removeCallbacks(countdownTask);
    }
}
