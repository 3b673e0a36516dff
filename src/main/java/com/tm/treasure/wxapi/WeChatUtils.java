package com.tm.treasure.wxapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: asks the WeChat app for an OAuth code (its answer comes back through
 * WXEntryActivity) and keeps the access token in the prefs LoginActivity reads.
 */
public class WeChatUtils {
    static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String PREFS = "com_wechat_sdk_android";

    /**
     * False when WeChat is not installed.
     */
    public static boolean sendAuthRequest(Context context) {
        // The third argument asks the SDK to check the WeChat app's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        // The app must be registered with WeChat before sendReq.
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat sends state back unchanged in its answer; here it is this app's package name.
        req.state = context.getPackageName();
        // Also false when the request could not be handed to WeChat.
        return api.sendReq(req);
    }

    /**
     * Every field is written; by SharedPreferences rules a null string removes its key rather than
     * storing null.
     */
    public static void saveWeChatToken(Context context, WeChatToken token) {
        context.getSharedPreferences(PREFS, Context.MODE_APPEND).edit()
                .putString("openid", token.openId)
                .putString("access_token", token.accessToken)
                .putLong("expires_in", token.expiresIn)
                .putString("refresh_token", token.refreshToken)
                .putString("scope", token.scope)
                .putString("unionid", token.unionId)
                .apply();
    }

    public static void clearWeChatToken(Context context) {
        // clear() empties the whole prefs file, not only the keys saveWeChatToken writes.
        context.getSharedPreferences(PREFS, Context.MODE_APPEND).edit().clear().apply();
    }

    /**
     * An access token; expiresIn is the time it ends, in ms.
     */
    public class WeChatToken {
        public String openId;
        public String accessToken;
        public long expiresIn;
        public String refreshToken;
        public String scope;
        public String unionId;
    }

    public interface WeChatAuthCallback {
        /**
         * @param result WeChat's error code, 0 when the user agreed
         * @param code   the OAuth code
         */
        void onWeChatAuthResult(int result, String code);
    }
}
