package com.tm.treasure.init.net;

import com.tm.netapi.AppContextHolder;
import com.tm.netapi.api.BaseApi;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

/**
 * Requests of the account screens (login, register, SMS codes, password reset, WeChat sign-in);
 * the tag handed back to the listener is the path.
 */
public final class AccountApi extends BaseApi {
    private final AccountRequestMethod service = getRetrofit().create(AccountRequestMethod.class);

    public AccountApi(HttpOnNextListener listener, RxAppCompatActivity activity) {
        super(listener, activity);
    }

    public void login(String param, boolean showProgress) {
        this.showProgress = showProgress;
        method = "login/login/";
        toSubscribe(service.login(param));
    }

    public void getRegisterCode(String param) {
        method = "verificationcode/getRegisterCode/";
        toSubscribe(service.getRegisterCode(param));
    }

    public void getCode(String param) {
        method = "verificationcode/getCode/";
        toSubscribe(service.getCode(param));
    }

    public void register(String param) {
        method = "member/register/";
        toSubscribe(service.register(param));
    }

    public void sendVerificationCode(String param) {
        method = "verificationcode/getFindPasswdCode/";
        toSubscribe(service.sendVerificationCode(param));
    }

    public void verifyCode(String param) {
        method = "verificationcode/authentication/";
        toSubscribe(service.verifyCode(param));
    }

    public void resetPassword(String param) {
        method = "member/resetPassword/";
        toSubscribe(service.resetPassword(param));
    }

    /** WeChat: the OAuth code for the access token. */
    public void requestWeChatToken(Map<String, Object> params) {
        method = "sns/oauth2/access_token";
        toSubscribe(service.weChat(weChatUrl(method), params));
    }

    /** WeChat: the signed-in account's open id, nickname, picture and union id. */
    public void requestWeChatUserInfo(Map<String, Object> params) {
        method = "sns/userinfo";
        toSubscribe(service.weChat(weChatUrl(method), params));
    }

    private static String weChatUrl(String path) {
        return AppContextHolder.context.getString(R.string.wechat_api_url) + path;
    }
}
