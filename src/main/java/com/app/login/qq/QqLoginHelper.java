/*
 * Builds, stores, restores and clears QQ login tokens, and checks whether the QQ app is installed.
 * parseToken turns a login JSON response into a QQToken, and saveToken writes it to the
 * "com_qq_sdk_android" preferences file. loadToken rebuilds a token from that file, and logout
 * ends the SDK session and wipes the file. All helpers are static and share only APP_ID and that
 * preferences file name.
 */
package com.app.login.qq;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Qq登录辅助类, 仅限非具体业务类方法
 */

public final class QqLoginHelper {
    //qq登录appid
    private static final String APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Returns null when obj is null or when any of openid, access_token or expires_in is missing,
     * because getString then throws and the catch resets the result.
     */
    public static QQToken parseToken(final JSONObject obj) {
        QQToken qqToken = null;
        if (obj != null) {
            try {
                qqToken = new QQToken(APP_ID);
                qqToken.setOpenId(obj.getString("openid"));
                qqToken.setAccessToken(obj.getString("access_token"), obj.getString("expires_in"));
                qqToken.setAuthSource(2);
            } catch (Exception e) {
                e.printStackTrace();
                qqToken = null;
            }
        }
        return qqToken;
    }

    /**
     * 将qq token信息保存到本地
     */
    public static void saveToken(Context context, QQToken qqToken) {
        // Same file and keys as loadToken and logout use; renaming any key breaks reading back.
        SharedPreferences qqPersistence = context.getSharedPreferences("com_qq_sdk_android",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = qqPersistence.edit();

        editor.putString("open_id", qqToken.getOpenId());
        editor.putString("access_token", qqToken.getAccessToken());
        // Saved as a long; loadToken reads it back with -1 as the default when the key is absent.
        editor.putLong("expires_in", qqToken.getExpireTimeInSecond());
        editor.putInt("auth_source", qqToken.getAuthSource());

        editor.apply();
    }

    public static QQToken loadToken(Context context) {
        SharedPreferences qqPersistence = context.getSharedPreferences("com_qq_sdk_android",
                Context.MODE_APPEND);
        QQToken qqToken = new QQToken(APP_ID);

        qqToken.setOpenId(qqPersistence.getString("open_id", ""));
        // No expiry is passed here; the stored value is applied afterwards through the field named
        // "e".
        qqToken.setAccessToken(qqPersistence.getString("access_token", ""), null);

        // 通过反射直接写入已保存的过期时间
        try {
            // If the lookup or the write throws, the error is only printed and the token keeps
            // whatever expiry setAccessToken gave it.
            Field mExpireField = qqToken.getClass().getDeclaredField("e");
            mExpireField.set(qqToken, qqPersistence.getLong("expires_in", -1L));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults to 2 when nothing is saved, the same source value parseToken assigns.
        qqToken.setAuthSource(qqPersistence.getInt("auth_source", 2));
        return qqToken;
    }

    /**
     * 登出qq
     */
    public static void logout(Context context) {
        // Ends the SDK session before clearing the stored keys, so a later loadToken yields an
        // empty open id and access token.
        Tencent.createInstance(APP_ID, context).logout(context);
        context
                .getSharedPreferences("com_qq_sdk_android", Context.MODE_APPEND)
                .edit()
                .clear()
                .apply();
    }

    /**
     * 判断手机上是否安装QQ
     */
    public static boolean isQqInstalled(Context context) {
        boolean isInstalled = true;

        // Only NameNotFoundException turns the result false; if the lookup succeeds, isInstalled
        // stays true.
        try {
            context.getPackageManager().getApplicationInfo("com.tencent.mobileqq",
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            isInstalled = false;
        }

        return isInstalled;
    }
}
