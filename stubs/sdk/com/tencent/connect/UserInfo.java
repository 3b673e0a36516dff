/*
 * Stand-in for the Tencent QQ open SDK's user info request (no registry serves the SDK): answers,
 * on the main thread as the SDK's request does, the nickname and picture of the account that
 * signed in with this token in this run, or ret -1 for a token it does not know or that expired.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject account = Tencent.signedInAccount(token.getOpenId(), token.getAccessToken());
        JSONObject reply = new JSONObject();
        try {
            if (account != null && token.isSessionValid()) {
                reply.put("ret", 0).put("nickname", account.optString("nickname"))
                        .put("figureurl_2", account.optString("figureurl_2"));
            } else {
                reply.put("ret", -1).put("msg", "access token not valid");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(reply));
    }
}
