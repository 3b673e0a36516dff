package com.tm.update;

import org.json.JSONObject;

/**
 * The newest release the server offers: its version, what changed and where its APK is.
 */
public class UpdateBean {
    public int versionCode;
    public String versionName;
    public String content;
    public String url;

    public static UpdateBean fromJson(JSONObject json) {
        UpdateBean bean = new UpdateBean();
        // Missing fields give versionCode 0 and empty strings, so a reply without versionCode is
        // never newer than the app.
        bean.versionCode = json.optInt("versionCode");
        bean.versionName = json.optString("versionName");
        bean.content = json.optString("content");
        bean.url = json.optString("url");
        return bean;
    }
}
