/*
 * Drives either plain phone registration or binding a phone number to a QQ or WeChat login, chosen
 * by the register type in the launching intent. initData reads the intent, sets the title, wires
 * the click targets and, after a short delay, shows the time agreement dialog; declining it closes
 * the screen. The SMS button asks the server for a code, and the next button posts the register
 * request. Both go through AccountApi. Every response comes back to onNext or onError, keyed by
 * the endpoint tag, and these report the outcome through the view delegate's onSmsSent or
 * onRegisterResult.
 */
package com.tm.treasure.init;

import android.content.Intent;
import android.os.Handler;
import android.text.InputType;
import android.view.View;

import com.tm.common.util.Md5Utils;
import com.tm.common.util.UserInfoStore;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.init.net.AccountApi;
import com.tm.treasure.init.view.LoginView;
import com.tm.treasure.init.view.RegisterView;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.model.WebViewModel;
import com.tm.treasure.me.presenter.MyWebActivity;

import org.json.JSONObject;

public class RegisterActivity extends ActivityPresenter<RegisterView> implements View.OnClickListener, HttpOnNextListener {

    /**
     * Constructed with this activity twice; since the activity implements HttpOnNextListener, each
     * request's result lands in onNext or onError with the endpoint path as the tag.
     */
    private AccountApi netClient;

    //注册类型，默认普通手机注册，也可以是绑定已有的手机号
    private int registerType;

    /**
     * These five fields stay null for type 1 and are filled from the intent only for the binding
     * types.
     */
    private String userName;//qq or wx name
    private String unionId;//qq or wx unionId
    private String headUrl;//qq or wx headUrl
    private String wxId;//wx id
    private String qqId;//qq id


    @Override
    protected Class<RegisterView> getDelegateClass() {
        return RegisterView.class;
    }

    @Override
    protected void initData() {
        // Reads the same extra as registerType below, so a missing extra gives the registration
        // title, and any value other than 1 gives the binding title.
        String title = (getIntent().getIntExtra("key_register_type", 1) == 1) ?
                "手机号注册" : "绑定手机号";
        setTitle(title);

        netClient = new AccountApi(this, this);

        // The four ids registered here are exactly the ones onClick switches on.
        delegate.setClickListeners(this, R.id.ar_pwd_view_iv, R.id.ar_sms_tv, R.id.ar_next_tv, R.id.txt_agrement);


        Intent intent = getIntent();
        registerType = intent.getIntExtra("key_register_type", 1);

        if (1 != registerType) {
            userName = intent.getStringExtra("key_oath_name");
            unionId = intent.getStringExtra("key_oath_unionid");
            headUrl = intent.getStringExtra("key_oath_headurl");
        }


        // At most one of qqId and wxId is set: type 3 sets qqId, type 2 sets wxId, and any other
        // type leaves both null.
        if (3 == registerType) {
            qqId = intent.getStringExtra("key_oath_qqid");
        } else if (2 == registerType) {
            wxId = intent.getStringExtra("key_oath_wxid");
        }

        /** 显示使用时间协议弹框，如果用户不同意则返回 */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs about 500 ms after initData on the thread that created the Handler;
                // agreeing only closes the dialog and leaves the screen open.
                TimeAgreementDialog dialog = new TimeAgreementDialog(RegisterActivity.this);
                dialog.actionListener = new TimeAgreementDialog.OnActionListener() {
                    @Override
                    public void onAgreeClick() {
                    }

                    @Override
                    public void onDisagreeClick() {
                        finish();
                    }
                };
                dialog.showDialog();
            }
        }, 500);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ar_pwd_view_iv:
                // 切换密码明文/密文显示
                if (delegate.pwdToggle.getTag() == null) {
                    delegate.pwdToggle.setTag(1);
                    delegate.pwdToggle.setImageResource(R.drawable.selector_register_pwd_view_unmask);
                    delegate.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    delegate.pwdToggle.setTag(null);
                    delegate.pwdToggle.setImageResource(R.drawable.selector_register_pwd_view_mask);
                    delegate.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // After the input type changes, focus is moved back to the password field and the
                // cursor is placed after the last character.
                LoginView.refreshTypeface(delegate.passwordEdit);
                delegate.passwordEdit.requestFocus();
                delegate.passwordEdit.setSelection(delegate.passwordEdit.getText().length());
                break;
            case R.id.ar_sms_tv:
                // Type 1 calls getRegisterCode with an empty vcCode, while types 2 and 3 call
                // getCode with the mobile only. Any other type sends nothing, and in every case
                // validateInput must pass first.
                if (1 == registerType) {
                    if (delegate.validateInput()) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("mobile", delegate.getPhone(true));
                            jo.put("vcCode", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The reply arrives in onNext under the tag
                        // verificationcode/getRegisterCode/.
                        netClient.getRegisterCode(jo.toString());

                    }
                } else if (3 == registerType || 2 == registerType) {
                    if (delegate.validateInput()) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("mobile", delegate.getPhone(true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        netClient.getCode(jo.toString());
                    }
                }

                break;
            case R.id.ar_next_tv:
                // registerJson stays null if building the body throws, and then no request is
                // sent.
                JSONObject registerJson = null;
                try {
                    JSONObject js = new JSONObject();

                    // The body nests the SMS code under verificationCode and the account under
                    // member. The password leaves the device only as its MD5 hash.
                    JSONObject verificationCode = new JSONObject();
                    verificationCode.put("mobile", delegate.getPhone(false));
                    verificationCode.put("vcCode", delegate.smsEdit.getText().toString());
                    js.put("verificationCode", verificationCode);

                    JSONObject member = new JSONObject();
                    member.put("id", 0);
                    // Android's org.json put with a null value removes the key, so fields left
                    // null for plain registration are omitted from member rather than sent as JSON
                    // null.
                    member.put("name", userName);
                    member.put("unionId", unionId);
                    member.put("mobile", delegate.getPhone(false));
                    member.put("passwd", Md5Utils.md5(delegate.passwordEdit.getText().toString()));
                    member.put("headUrl", headUrl);
                    member.put("wid", null);
                    member.put("wxId", wxId);
                    member.put("qqId", qqId);
                    js.put("member", member);

                    registerJson = js;
                } catch (Exception e) {
                    e.printStackTrace();
                    new StringBuilder("gest params json error, e=").append(e.toString());
                }
                if (null != registerJson) {
                    netClient.register(registerJson.toString());
                }

                break;

            case R.id.txt_agrement:
                // Opens the user agreement bundled in the app's assets in the in-app web screen.
                WebViewModel webViewModel = new WebViewModel();
                webViewModel.titleResId = R.string.user_agreement;
                webViewModel.url = "file:///android_asset/user_agreement.html";
                MyWebActivity.start(this, webViewModel);
                break;

        }


    }

    @Override
    public void onNext(String resultModelStr, String tag) {
        // Each tag is the endpoint path of a request sent from onClick; tags without a case are
        // ignored.
        switch (tag) {
            // 绑定手机号获取验证码的回调
            case "verificationcode/getCode/":
                try {
                    JSONObject jo = new JSONObject(resultModelStr);
                    // A reply whose success is not true is turned into an exception, so it follows
                    // the same catch path as unparsable JSON and reaches onError with code 7.
                    if (jo.optBoolean("success")) {
                        delegate.onSmsSent(true, null);
                    } else {
                        throw new Exception("无法解析结果");
                    }

                } catch (Exception e) {
                    // Code 7 marks a failure raised here in onNext; onError checks it to choose
                    // which message to show.
                    ApiException apiError = new ApiException(e);
                    apiError.setDisplayMessage("无法解析结果");
                    apiError.setCode(7);
                    onError(apiError, tag);
                    e.printStackTrace();
                }
                break;

            // 获取普通手机注册的验证码
            case "verificationcode/getRegisterCode/":
                try {
                    JSONObject jo = new JSONObject(resultModelStr);
                    if (jo.optBoolean("success")) {
                        delegate.onSmsSent(true, null);
                    } else {
                        throw new Exception("无法解析结果");
                    }

                } catch (Exception e) {
                    e.toString();
                    e.printStackTrace();
                    ApiException apiError = new ApiException(e);
                    apiError.setDisplayMessage("无法解析结果");
                    apiError.setCode(7);
                    onError(apiError, tag);
                }
                break;

            // 手机注册
            case "member/register/":
                try {
                    JSONObject jo = new JSONObject(resultModelStr);
                    if (jo.optBoolean("success")) {
                        // Passes 0 where SplashActivity passes a saved expiry, and registerType as
                        // the mode, which matches the 1/2/3 numbering that SplashActivity uses for
                        // auto-login.
                        UserInfo userInfo = UserInfo.getInstance().fillFromJson(jo, 0, registerType);

                        // The user info is persisted before the delegate hears of success, so the
                        // next splash launch can load it.
                        UserInfoStore.saveUserInfo(this, userInfo);
                        String tipMessage = (1 == registerType) ?
                                "注册成功" : "绑定成功";
                        delegate.onRegisterResult(true, tipMessage);

                    } else {
                        // On a server-side failure the server's own err_message and err_code are
                        // forwarded. Unless that code happens to be 7, onError shows this message.
                        String msg = jo.optString("err_message");
                        ApiException apiError = new ApiException(new Throwable(msg));
                        apiError.setDisplayMessage(msg);
                        apiError.setCode(jo.optInt("err_code"));
                        onError(apiError, tag);
                    }
                } catch (Exception e) {
                    ApiException apiError = new ApiException(e);
                    apiError.setDisplayMessage("解析结果异常");
                    apiError.setCode(7);
                    onError(apiError, tag);
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(ApiException e, String tag) {
        String errMsg;
        // The display message is preferred, and the exception's toString is the fallback when it
        // is null.
        if (null == e.getDisplayMessage()) {
            errMsg = e.toString();
        } else {
            errMsg = e.getDisplayMessage();
        }
        switch (tag) {
            case "verificationcode/getCode/":
                new StringBuilder("code=").append(e.getCode()).append(", msg=").append(e.getDisplayMessage());
                // For code 7, the one onNext gives its own failures, the message of the
                // exception's cause is shown instead of errMsg.
                delegate.onSmsSent(false, (e.getCode() == 7) ? e.getCause().getMessage() : errMsg);
                break;
            case "verificationcode/getRegisterCode/":
                new StringBuilder("code=").append(e.getCode()).append(", msg=").append(e.getDisplayMessage());
                delegate.onSmsSent(false, (e.getCode() == 7) ? e.getCause().getMessage() : errMsg);
                break;

            case "member/register/":
                new StringBuilder("code=").append(e.getCode()).append(", msg=").append(e.getDisplayMessage());
                // Register failures go to onRegisterResult with the same message choice as the SMS
                // cases above.
                delegate.onRegisterResult(false, (e.getCode() == 7) ? e.getCause().getMessage() : errMsg);
                break;
        }
    }

}
