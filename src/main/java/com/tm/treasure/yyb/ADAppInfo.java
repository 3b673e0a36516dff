package com.tm.treasure.yyb;

import com.tm.netapi.downlaod.DownInfo;

import org.json.JSONObject;

/**
 * A downloadable app of the server's list: type 1 comes from the server's own catalogue, type 2 is
 * an app the server takes from the app-store ad network, whose exposure, clicks, downloads and
 * installs are reported (YybReporter).
 */
public class ADAppInfo extends DownInfo {
    private static final long serialVersionUID = 1L;

    public String appName;
    public String appVersion;
    public int type;

    public void parseJson(JSONObject item) {
        appName = item.optString("app_name");
        appVersion = item.optString("app_version");
        // Items without a type count as 1, the server's own catalogue.
        type = item.optInt("type", 1);
    }

    /**
     * Fills this object and returns it, so each list item needs its own instance.
     */
    public Object parseData(JSONObject response) {
        parseJson(response);
        return this;
    }
}
