package backend;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for WeChat's sign-in API (the sns/* calls of AccountApi, at the wechat_api_url
 * setting), which can't be had here. The WeChat app's part, authorize, is what a test calls when
 * it acts as that app: it gives the OAuth code for an account, which sns/oauth2/access_token
 * exchanges for a token once, and sns/userinfo answers for that token.
 */
public final class WeChatRoutes implements Backend.Area {
    /** The routes of the backend started last. */
    public static WeChatRoutes current;

    private final Map<String, JSONObject> accountByCode = new HashMap<>();
    private final Map<String, JSONObject> accountByToken = new HashMap<>();

    /** The WeChat user {openid, nickname, headimgurl, unionid} agrees to sign in: the OAuth code. */
    public synchronized String authorize(JSONObject account) {
        String code = UUID.randomUUID().toString();
        accountByCode.put(code, account);
        return code;
    }

    @Override
    public void register(Backend backend) {
        current = this;
        // {appid, secret, code, grant_type}
        backend.on("sns/oauth2/access_token", request -> {
            JSONObject account;
            String token = UUID.randomUUID().toString();
            synchronized (this) {
                account = accountByCode.remove(request.optString("code"));
                if (account == null) throw new Backend.Refusal(40029, "invalid code");
                accountByToken.put(token, account);
            }
            return new JSONObject().put("access_token", token).put("expires_in", 7200)
                    .put("refresh_token", UUID.randomUUID().toString()).put("openid", account.getString("openid"))
                    .put("scope", "snsapi_userinfo").put("unionid", account.optString("unionid"));
        });
        // {access_token, openid}
        backend.on("sns/userinfo", request -> {
            JSONObject account;
            synchronized (this) {
                // A token here never lapses, though the reply gives expires_in 7200; WeChat
                // refuses a token once those seconds have passed.
                account = accountByToken.get(request.optString("access_token"));
            }
            if (account == null || !account.getString("openid").equals(request.optString("openid"))) {
                throw new Backend.Refusal(40001, "invalid credential, access_token is invalid or not latest");
            }
            return new JSONObject(account.toString());
        });
    }
}
