/*
 * Drives the first step of password recovery. The user enters a mobile number and requests an SMS
 * code, then submits the number and the typed code for checking. Each button click builds a small
 * JSON body and hands it to AccountApi, and the results come back through onNext or onError, keyed
 * by the API path string. Each response handler checks the success flag and passes the result to
 * the view. A parse failure or a false flag is wrapped as an ApiException with code 7 and routed
 * into onError, which then shows the exception's own message instead of the generic display text.
 */
package com.tm.treasure.init;

import android.view.View;

import com.tm.common.util.ValidateUtils;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.init.net.AccountApi;
import com.tm.treasure.init.view.ForgetPwdView;

import org.json.JSONObject;

public class ForgetPwdActivity extends ActivityPresenter<ForgetPwdView> implements
        View.OnClickListener, HttpOnNextListener {

    /**
     * Built in initData with this activity passed for both arguments, so initData must run before
     * either click handler uses it.
     */
    private AccountApi accountApi;

    @Override
    protected final Class<ForgetPwdView> getDelegateClass() {

        return ForgetPwdView.class;
    }

    @Override
    protected final void initData() {

        setTitle("忘记密码");
        accountApi = new AccountApi(this, this);

        // Only the SMS-code button and the next button are wired, so only those two ids reach
        // onClick.
        delegate.setOnClickListeners(this, R.id.afp_sms_code_tv, R.id.afp_next_tv);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.afp_sms_code_tv:

                ForgetPwdView view = delegate;
                boolean valid;
                // The length check runs first, so an empty field gives the error toast without
                // calling isMobile.
                if (view.mobileEt.getText().length() != 0
                        && ValidateUtils.isMobile(view.mobileEt.getText().toString())) {

                    // Before a new code is requested, the view's sent flag, its stored mobile and
                    // the typed code are reset and focus moves to the code field, so the view
                    // starts fresh for the new number.
                    view.smsSent = false;
                    view.smsMobile = "";
                    view.smsCodeEt.setText("");
                    view.smsCodeEt.requestFocus();
                    valid = true;
                } else {

                    view.showToast("账号错误，请重新输入");
                    valid = false;
                }

                if (valid) {

                    JSONObject jsonObject = new JSONObject();
                    try {

                        // The body holds only the mobile. A failing put is only printed, and the
                        // request still goes out.
                        jsonObject.put("mobile", delegate.getMobile());
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    accountApi.sendVerificationCode(jsonObject.toString());
                }

                break;
            case R.id.afp_next_tv:

                // No local check happens on this path: the mobile and the typed code are sent as
                // they are, even when the code is empty, and the server's reply decides.
                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject.put("mobile", delegate.getMobile());
                    jsonObject.put("vcCode", delegate.smsCodeEt.getText().toString());
                } catch (Exception e) {

                    e.printStackTrace();
                }
                accountApi.verifyCode(jsonObject.toString());
                break;
            default:

                break;
        }
    }

    @Override
    public void onNext(final String data, String apiName) {

        switch (apiName) {

            // Reply to sendVerificationCode. A missing success key reads as false through
            // optBoolean. A missing mobileMember object or mobile field throws from getJSONObject
            // or getString. Both cases land in the catch block.
            case "verificationcode/getFindPasswdCode/":

                try {

                    JSONObject jsonObject = new JSONObject(data);
                    boolean success = jsonObject.optBoolean("success");
                    if (!success) {

                        throw new Exception("无法解析结果");
                    }

                    jsonObject = jsonObject.getJSONObject("mobileMember");
                    delegate.showSmsResult(true, jsonObject.optLong("id"), jsonObject.getString("mobile"));
                } catch (Exception e) {

                    // Code 7 marks a local parse failure. onError checks for it and shows the
                    // cause's message, such as the text thrown for a false success flag, instead
                    // of this display text.
                    ApiException apiException = new ApiException(e);
                    apiException.setDisplayMessage("无法解析结果");
                    apiException.setCode(7);
                    onError(apiException, apiName);
                    e.printStackTrace();
                }

                break;
            // Reply to verifyCode. Only the success flag is read, and on success the view gets
            // true with a null message.
            case "verificationcode/authentication/":
                try {

                    JSONObject jsonObject = new JSONObject(data);
                    boolean success = jsonObject.optBoolean("success");
                    if (!success) {

                        throw new Exception("无法解析结果");
                    }

                    delegate.showResult(true, null);
                } catch (Exception e) {

                    ApiException apiException = new ApiException(e);
                    apiException.setDisplayMessage("无法解析结果");
                    apiException.setCode(7);
                    onError(apiException, apiName);
                    e.printStackTrace();
                }

                break;
            default:

                break;
        }
    }

    @Override
    public void onError(ApiException apiException, String apiName) {

        // The display message is used when set; otherwise toString of the exception is used.
        String msg = apiException.getDisplayMessage() == null ? apiException.toString() :
                apiException.getDisplayMessage();

        switch (apiName) {

            case "verificationcode/getFindPasswdCode/":
                new StringBuilder("code=").append(apiException.getCode())
                        .append(", msg=").append(apiException.getDisplayMessage());
                // On failure the id argument is 0 and the third argument carries the error text
                // instead of a mobile number.
                delegate.showSmsResult(false, 0, apiException.getCode() == 7 ?
                        apiException.getCause().getMessage() : msg);
                break;
            case "verificationcode/authentication/":
                new StringBuilder("code=").append(apiException.getCode())
                        .append(", msg=").append(apiException.getDisplayMessage());
                delegate.showResult(false, apiException.getCode() == 7 ?
                        apiException.getCause().getMessage() : msg);
                break;
            default:

                break;
        }
    }
}
