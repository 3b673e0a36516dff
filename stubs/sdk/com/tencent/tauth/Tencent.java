/*
 * Stand-in for the Tencent QQ open SDK's entry point (no registry serves the SDK): a plain sign-in
 * stand-in that lets the app's QQ login run. login asks the QQ app for authorization by
 * startActivityForResult, or fails with onError on a phone without QQ (as this machine is, unless a
 * test installs com.tencent.mobileqq). The QQ app's answer, which a test's own call gives, comes
 * back through onActivityResultData as the JSON in the result's "response" extra:
 * {"ret":0,"openid":..,"access_token":..,"expires_in":..,"nickname":..,"figureurl_2":..}; the
 * account's nickname and picture are what UserInfo.getUserInfo then answers for that token.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    private static final int REQUEST_LOGIN = 0x51a1;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** The QQ app's answers of this run, by access token. */
    private static final Map<String, JSONObject> signedIn = new HashMap<>();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-1, "QQ not installed", QQ_PACKAGE));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setPackage(QQ_PACKAGE)
                .putExtra("appid", appId).putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    /** Delivers the QQ app's answer to a login; false when the result is not a login's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        String response = data == null ? null : data.getStringExtra("response");
        if (resultCode != Activity.RESULT_OK || response == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject reply = new JSONObject(response);
            synchronized (signedIn) {
                signedIn.put(reply.optString("access_token"), reply);
            }
            listener.onComplete(reply);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }

    /** The QQ app's answer for this open id and access token, or null if it gave none this run. */
    public static JSONObject signedInAccount(String openId, String accessToken) {
        synchronized (signedIn) {
            JSONObject reply = signedIn.get(accessToken);
            return reply != null && reply.optString("openid").equals(openId) ? reply : null;
        }
    }

    /** The stand-in keeps no session of its own; the app clears the token it saved. */
    public void logout(Context context) {
    }
}
