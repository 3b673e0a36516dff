/*
 * Signs the user in by mobile and password, by WeChat or by QQ, and every route ends in one login
 * request whose type is 1, 2 or 3. The WeChat and QQ routes first obtain an open id and profile
 * fields. WeChat trades an auth code for a token, then fetches user info. QQ logs in through the
 * Tencent SDK, then fetches user info through the same listener, and the isQqLogin flag tells the
 * two replies apart. Network replies arrive in onNext keyed by API path, and failures go to
 * onError. A 1006 error on a third-party login opens registration with the collected profile.
 */
package com.tm.treasure.init;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.app.login.qq.QqLoginHelper;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tm.common.util.Md5Utils;
import com.tm.common.util.NetworkUtils;
import com.tm.common.util.UserInfoStore;
import com.tm.common.util.ValidateUtils;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.init.net.AccountApi;
import com.tm.treasure.init.view.LoginView;
import com.tm.treasure.wxapi.WeChatUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends ActivityPresenter<LoginView> implements View.OnClickListener,
        HttpOnNextListener,
        WeChatUtils.WeChatAuthCallback{

    /**
     * Created only when a fresh QQ login is started. A reused QQ token skips it.
     */
    private Tencent tencent;
    /**
     * True from the start of a Tencent login until fetchQqUserInfo clears it, so the next
     * onComplete is read as a user info reply rather than a token.
     */
    private boolean isQqLogin;
    /**
     * Set from the QQ token or the WeChat user info. It is sent as qqId or wxId in the login body
     * and passed on to registration on error 1006.
     */
    private String openId;
    // 这两项给注册页面
    private String unionId;
    /**
     * Filled from the QQ or WeChat user info reply. In this class it is used only when forwarding
     * to registration.
     */
    private String headImgUrl;
    private String nickname;

    /**
     * Kept from the last loginWithType call, so the login reply and its error can tell a mobile
     * login (1) from a WeChat login (2) or a QQ login (3).
     */
    private int loginType;
    /**
     * Reset to 0 by both third-party buttons and assigned nowhere else in this class. It is passed
     * into UserInfo.fillFromJson, and showLoginResult gets true as its second argument when it is
     * 0.
     */
    private double loginValue;

    private AccountApi accountApi;
    /**
     * Set when the register screen is opened and cleared in onRestart. While it is set, WeChat
     * auth results are ignored here.
     */
    private boolean jumpedToRegister;

    @Override
    protected final Class<LoginView> getDelegateClass() {

        return LoginView.class;
    }

    @Override
    protected final void initData() {

        accountApi = new AccountApi(this, this);

        delegate.setOnClickListeners(this,
                R.id.al_pwd_view_iv,
                R.id.al_login_tv,
                R.id.al_forget_pwd_tv,
                R.id.al_register_tv,
                R.id.al_wechat_iv,
                R.id.al_qq_iv
        );
    }

    @Override
    protected final void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.al_pwd_view_iv:
                LoginView view = delegate;
                // The icon's tag records the mode: null means masked and 1 means visible. Each tap
                // flips both the tag and the input type.
                if (view.pwdViewIv.getTag() == null) {

                    view.pwdViewIv.setTag(1);
                    view.pwdViewIv.setImageResource(R.drawable.selector_register_pwd_view_unmask);
                    view.pwdEt.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {

                    view.pwdViewIv.setTag(null);
                    view.pwdViewIv.setImageResource(R.drawable.selector_register_pwd_view_mask);
                    view.pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can reset the field's typeface and cursor, so the font
                // is reapplied and the cursor is moved to the end of the text.
                LoginView.refreshTypeface(view.pwdEt);
                view.pwdEt.requestFocus();
                view.pwdEt.setSelection(view.pwdEt.getText().length());
                break;
            case R.id.al_login_tv:
                loginWithType(1);
                break;
            case R.id.al_forget_pwd_tv:
                Intent intent = new Intent(this, ForgetPwdActivity.class);
                // The number is passed under key_login_phone_number only when it passes isMobile.
                // Otherwise the screen opens without the extra.
                if (ValidateUtils.isMobile(delegate.mobileEt.getText().toString())) {

                    intent.putExtra("key_login_phone_number", delegate.getMobile());
                }
                startActivity(intent);
                break;
            case R.id.al_register_tv:
                jumpedToRegister = true;
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.al_wechat_iv:
                loginValue = 0;
                WeChatUtils.WeChatToken weChatToken;
                if (this == null) {

                    weChatToken = null;
                } else {

                    // token cached by the WeChat SDK helper
                    SharedPreferences sharedPreferences = getSharedPreferences("com_wechat_sdk_android", Context.MODE_APPEND);
                    // Each field falls back to an empty string or 0, so a token that was never
                    // saved has expiresIn 0 and fails the freshness check below.
                    weChatToken = new WeChatUtils().new WeChatToken();
                    weChatToken.openId = sharedPreferences.getString("openid", "");
                    weChatToken.accessToken = sharedPreferences.getString("access_token", "");
                    weChatToken.expiresIn = sharedPreferences.getLong("expires_in", 0L);
                    weChatToken.refreshToken = sharedPreferences.getString("refresh_token", "");
                    weChatToken.scope = sharedPreferences.getString("scope", "");
                    weChatToken.unionId = sharedPreferences.getString("unionid", "");
                }
                // expiresIn is stored as an absolute time in milliseconds, so comparing it with
                // the clock tells whether the cached token can be reused. For example, expires_in
                // 7200 received at time T stays valid until T + 7,200,000.
                if (weChatToken.expiresIn > System.currentTimeMillis() &&
                        weChatToken.accessToken.length() != 0) {

                    // With a fresh token, the auth step is skipped and user info is requested
                    // directly. Otherwise a new auth request is sent only when the network is up,
                    // and a false return from sendAuthRequest is reported as WeChat not being
                    // installed.
                    fetchWeChatUserInfo(weChatToken);
                } else if (!NetworkUtils.isNetworkAvailable(this)) {

                    delegate.showToast("当前网络不可用，请检查网络设置");
                } else if (!WeChatUtils.sendAuthRequest(this)) {

                    delegate.showToast("微信未安装");
                }
                break;
            case R.id.al_qq_iv:
                loginValue = 0;
                // QQ follows the same order as WeChat. It reuses a valid saved token, or else
                // checks the network, then checks that QQ is installed, and only then starts a
                // fresh login.
                QQToken qqToken = QqLoginHelper.loadToken(this);
                if (qqToken.isSessionValid() && qqToken.getAccessToken().length() != 0 && qqToken.getOpenId().length() != 0) {

                    fetchQqUserInfo(qqToken);
                } else if (!NetworkUtils.isNetworkAvailable(this)) {

                    delegate.showToast("当前网络不可用，请检查网络设置");
                } else if (!QqLoginHelper.isQqInstalled(this)) {

                    delegate.showToast("QQ未安装");
                } else {

                    tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
                    // Marks the coming onComplete as the login token reply rather than a user info
                    // reply.
                    isQqLogin = true;
                    tencent.login(this, "all", qqListener);
                }
                break;
        }
    }

    private void loginWithType(int type) {

        // Stored before validation, so a mobile login that fails validation still leaves loginType
        // at 1.
        loginType = type;

        JSONObject jsonObject = new JSONObject();
        if (1 == type) {

            LoginView view = delegate;
            boolean valid;
            // A mobile login needs a non-empty number that passes isMobile and a non-empty
            // password that passes isPassword. Each failed check shows its own toast and returns
            // without sending a request.
            if (view.mobileEt.getText().length() != 0
                    && ValidateUtils.isMobile(view.mobileEt.getText().toString())) {

                if (view.pwdEt.getText().length() == 0) {

                    view.showToast("密码输入为空");
                    valid = false;
                } else if (!ValidateUtils.isPassword(view.pwdEt.getText().toString())) {

                    view.showToast("密码至少8位且小于16位");
                    valid = false;
                } else {

                    valid = true;
                }
            } else {

                view.showToast("请输入正确的手机号码");
                valid = false;
            }
            if (!valid) {

                return;
            }
        }

        try {

            // Type 2 sends openId as wxId and type 3 sends it as qqId. The keys that do not apply
            // are put with null.
            jsonObject.put("type", type);

            if (1 == type) {

                jsonObject.put("mobile", delegate.getMobile());
                // The password is sent as its MD5 digest from Md5Utils.
                jsonObject.put("password", Md5Utils.md5(delegate.pwdEt.getText().toString()));
                jsonObject.put("wxId", null);
                jsonObject.put("qqId", null);
            } else {

                jsonObject.put("mobile", null);
                jsonObject.put("password", null);
                if (3 == type) {

                    jsonObject.put("wxId", null);
                    jsonObject.put("qqId", openId);
                } else if (2 == type) {

                    jsonObject.put("wxId", openId);
                    jsonObject.put("qqId", null);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // A failing put is only printed, so the request still goes out with whatever keys were
        // added.
        accountApi.login(jsonObject.toString(), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // The result of the Tencent login screen reaches qqListener through this call.
        Tencent.onActivityResultData(requestCode, resultCode, intent, qqListener);
    }

    /**
     * One listener serves two requests. While isQqLogin is true the reply is the login token;
     * otherwise it is the user info requested by fetchQqUserInfo.
     */
    private IUiListener qqListener = new IUiListener() {

        @Override
        public final void onComplete(Object response) {

            if (isQqLogin) {

                if (response != null) {

                    response.toString();
                }

                // A null reply, or a ret other than 0, is treated as a cancel. optInt defaults to
                // -1, so a missing ret also fails.
                if (response == null || ((JSONObject) response).optInt("ret", -1) != 0) {

                    onCancel();
                    return;
                }

                QQToken qqToken = QqLoginHelper.parseToken((JSONObject) response);

                if (qqToken == null || TextUtils.isEmpty(qqToken.getOpenId())) {

                    onCancel();
                    return;
                }

                // The previous QQ session is cleared before the new token is saved. User info is
                // then fetched with that token.
                QqLoginHelper.logout(getApplicationContext());
                QqLoginHelper.saveToken(getApplicationContext(), qqToken);

                fetchQqUserInfo(qqToken);
            } else {

                if (response != null) {

                    response.toString();
                }

                // This is the user info branch, and ret must be 0. getString throws if nickname or
                // figureurl_2 is missing, and that shows the failure toast instead of logging in.
                if (response == null || ((JSONObject) response).optInt("ret", -1) != 0) {

                    delegate.showToast("获取ID失败");
                    return;
                }

                try {

                    JSONObject jsonObject = (JSONObject) response;
                    nickname = jsonObject.getString("nickname");
                    headImgUrl = jsonObject.getString("figureurl_2");
                    // This reply supplies no union id, so the field is cleared before the type 3
                    // login.
                    unionId = null;
                    loginWithType(3);
                } catch (Exception e) {

                    new StringBuilder("e=").append(e.toString());
                    e.printStackTrace();

                    delegate.showToast("获取ID失败");
                }
            }
        }

        @Override
        public final void onError(UiError uiError) {

            // The same flag picks the toast, so errors in the login step and in the user info step
            // show different messages.
            if (isQqLogin) {

                new StringBuilder("get qq token error, code=").append(uiError.errorCode).append(", message=")
                        .append(uiError.errorMessage).append(", detail=").append(uiError.errorDetail);
                delegate.showToast("授权失败");
            } else {

                new StringBuilder("code=").append(uiError.errorCode).append(", msg=").append(uiError.errorMessage)
                        .append(", detail=").append(uiError.errorDetail);
                delegate.showToast("获取ID失败");
            }
        }

        @Override
        public final void onCancel() {

            delegate.showToast("授权失败");
        }
    };

    private void fetchQqUserInfo(QQToken qqToken) {

        // The flag is cleared before the request, so qqListener treats the next onComplete as the
        // user info reply.
        isQqLogin = false;
        openId = qqToken.getOpenId();
        UserInfo userInfo = new UserInfo(getApplicationContext(), qqToken);
        userInfo.getUserInfo(qqListener);
    }

    @Override
    protected void onRestart() {

        super.onRestart();

        // Returning to this screen re-enables WeChat auth handling.
        jumpedToRegister = false;
    }

    @Override
    public void onWeChatAuthResult(int result, String code) {

        // Auth results are dropped from the moment registration is opened until this activity
        // restarts.
        if (jumpedToRegister) {

            return;
        }
        new StringBuilder("success=").append(result == 0).append(", code=").append(code);

        // Result 0 means success. The code is then exchanged for a token through
        // requestWeChatToken, whose reply comes back under sns/oauth2/access_token.
        if (result == 0) {

            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("appid", "YOUR_WECHAT_APP_ID");
            paramsMap.put("secret", "YOUR_WECHAT_APP_SECRET");
            paramsMap.put("code", code);
            paramsMap.put("grant_type", "authorization_code");
            accountApi.requestWeChatToken(paramsMap);
        } else {

            delegate.showToast("授权失败");
        }
    }

    private void fetchWeChatUserInfo(WeChatUtils.WeChatToken weChatToken) {

        Map<String, Object> paramsMap = new HashMap<>();
        // Sends the token's access token and open id. The reply arrives in onNext under
        // sns/userinfo.
        paramsMap.put("access_token", weChatToken.accessToken);
        paramsMap.put("openid", weChatToken.openId);

        accountApi.requestWeChatUserInfo(paramsMap);
    }

    @Override
    public void onNext(String data, String apiName) {

        switch (apiName) {

            case "sns/oauth2/access_token":

                try {

                    JSONObject jsonObject = new JSONObject(data);
                    WeChatUtils.WeChatToken weChatToken = new WeChatUtils().new WeChatToken();
                    weChatToken.accessToken = jsonObject.optString("access_token");
                    // expires_in is in seconds from now. It becomes an absolute time in
                    // milliseconds so the cached check in onClick can compare it with the clock:
                    // 7200 becomes now + 7,200,000. A missing value gives the current time, which
                    // already counts as expired.
                    weChatToken.expiresIn = jsonObject.optLong("expires_in", 0) * 1000 + System.currentTimeMillis();
                    weChatToken.refreshToken = jsonObject.optString("refresh_token");
                    weChatToken.openId = jsonObject.optString("openid");
                    weChatToken.scope = jsonObject.optString("scope");
                    weChatToken.unionId = jsonObject.optString("unionid");

                    // The old saved token is cleared before the new one is saved, and then user
                    // info is requested.
                    WeChatUtils.clearWeChatToken(this);
                    WeChatUtils.saveWeChatToken(this, weChatToken);

                    fetchWeChatUserInfo(weChatToken);
                } catch (Exception e) {

                    e.toString();
                    e.printStackTrace();
                    ApiException apiException = new ApiException(e);
                    apiException.setDisplayMessage("无法解析结果");
                    apiException.setCode(7);
                    onError(apiException, apiName);
                }
                break;
            case "sns/userinfo":

                try {

                    JSONObject userJson = new JSONObject(data);
                    // All four fields are required, because getString throws on a missing key and
                    // the error path runs. An empty openid skips the login without any message.
                    openId = userJson.getString("openid");
                    nickname = userJson.getString("nickname");
                    headImgUrl = userJson.getString("headimgurl");
                    unionId = userJson.getString("unionid");
                    if (!TextUtils.isEmpty(openId)) {

                        loginWithType(2);
                    }
                } catch (Exception e) {

                    e.toString();
                    e.printStackTrace();
                    ApiException apiException = new ApiException(e);
                    apiException.setDisplayMessage("无法解析结果");
                    apiException.setCode(7);
                    onError(apiException, apiName);
                }
                break;
            case "login/login/":

                try {

                    JSONObject jsonObject = new JSONObject(data);
                    // getBoolean throws when success is missing, and a false value is turned into
                    // an exception, so both reach onError as code 7.
                    boolean loginSuccess = jsonObject.getBoolean("success");
                    if (!loginSuccess) {

                        throw new Exception("无法解析结果");
                    }

                    // The shared UserInfo instance is filled from the reply using loginValue and
                    // loginType. It is saved through UserInfoStore before the view is told.
                    UserInfoStore.saveUserInfo(this,
                            com.tm.treasure.me.model.UserInfo.getInstance().fillFromJson(jsonObject, loginValue, loginType));

                    delegate.showLoginResult(true, loginValue == 0, null);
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

        // The display message is preferred, and toString is used only when none was set.
        String msg = apiException.getDisplayMessage() == null ? apiException.toString() :
                apiException.getDisplayMessage();

        switch (apiName) {

            case "sns/oauth2/access_token":
                new StringBuilder("code=").append(apiException.getCode()).append(", msg=").append(msg);
                delegate.showToast(msg == null ? "授权失败" : msg.toString());
                break;
            case "sns/userinfo":
                new StringBuilder("code=").append(apiException.getCode()).append(", msg=").append(msg);
                delegate.showToast(msg == null ? "获取ID失败" : msg.toString());
                break;
            case "login/login/":
                new StringBuilder("code=").append(apiException.getCode()).append(", msg=").append(msg);
                // Error 1006 on a WeChat or QQ login opens registration with the profile fields
                // and the open id, under key_oath_qqid for QQ and key_oath_wxid otherwise. A
                // mobile login with 1006, and every other error, goes to showLoginResult as a
                // failure.
                if (1006 == apiException.getCode() && 1 != loginType) {

                    delegate.showToast("登录成功，请绑定手机号");
                    Intent intent = new Intent(this, RegisterActivity.class);
                    intent.putExtra("key_register_type", loginType);
                    intent.putExtra("key_oath_name", nickname);
                    intent.putExtra("key_oath_unionid", unionId);
                    intent.putExtra("key_oath_headurl", headImgUrl);
                    intent.putExtra(3 == loginType ? "key_oath_qqid" : "key_oath_wxid", openId);
                    startActivity(intent);
                } else {

                    delegate.showLoginResult(false, true, msg);
                }
                break;
            default:

                break;
        }
    }
}
