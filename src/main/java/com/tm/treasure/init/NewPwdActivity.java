/*
 * Drives the last step of password recovery: the new password is sent together with a user id to
 * the reset API. The id comes from the key_user_id extra of the intent that started this screen.
 * The reply arrives in onNext under member/resetPassword/. A false or missing success flag becomes
 * a code 7 error, and onError hands the view a message.
 */
package com.tm.treasure.init;

import android.view.View;

import com.tm.common.util.Md5Utils;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.init.net.AccountApi;
import com.tm.treasure.init.view.NewPwdView;

import org.json.JSONObject;

public class NewPwdActivity extends ActivityPresenter<NewPwdView> implements
        View.OnClickListener, HttpOnNextListener {

    private AccountApi accountApi;

    @Override
    protected final Class<NewPwdView> getDelegateClass() {

        return NewPwdView.class;
    }

    @Override
    protected final void initData() {

        setTitle("重置密码");
        accountApi = new AccountApi(this, this);

        // The three eye icons toggle visibility for password fields 0 to 2, and the next button
        // submits.
        delegate.setOnClickListeners(this, R.id.anp_pwd0_view_iv, R.id.anp_pwd1_view_iv,
                R.id.anp_pwd2_view_iv, R.id.anp_next_tv);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.anp_pwd0_view_iv:
                delegate.togglePwdVisibility(0);
                break;
            case R.id.anp_pwd1_view_iv:
                delegate.togglePwdVisibility(1);
                break;
            case R.id.anp_pwd2_view_iv:
                delegate.togglePwdVisibility(2);
                break;
            case R.id.anp_next_tv:

                JSONObject jsonObject = new JSONObject();
                try {

                    // The id defaults to 0 when the intent has no key_user_id extra.
                    jsonObject.put("id", getIntent().getLongExtra("key_user_id", 0));
                    // Only newPwdEt is read, and it is sent as an MD5 digest with no local check
                    // before the request.
                    jsonObject.put("password", Md5Utils.md5(delegate.newPwdEt.getText().toString()));

                    JSONObject verifyJson = new JSONObject();

                    // Both keys of the nested verificationCode object are put with null.
                    verifyJson.put("mobile", null);
                    verifyJson.put("vcCode", null);

                    jsonObject.put("verificationCode", verifyJson);
                } catch (Exception e) {

                    e.printStackTrace();
                }

                accountApi.resetPassword(jsonObject.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onNext(final String data, String apiName) {

        switch (apiName) {

            case "member/resetPassword/":
                try {

                    // A missing success key reads as false through optBoolean and is routed to
                    // onError as code 7. A reply that is not JSON takes the same path.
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
        }
    }

    @Override
    public void onError(ApiException apiException, String apiName) {

        switch (apiName) {

            case "member/resetPassword/":
                new StringBuilder("code=").append(apiException.getCode())
                        .append(", msg=").append(apiException.getDisplayMessage());
                // For code 7 the view gets the thrown message, such as the text from a false
                // success flag. For any other code it gets the display message, which may be null.
                delegate.showResult(false, apiException.getCode() == 7 ?
                        apiException.getCause().getMessage() : apiException.getDisplayMessage());
                break;
        }
    }
}
