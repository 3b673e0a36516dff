/*
 * Compares the server's app list with the apps found on the device. The listener parses each entry
 * and marks it needUpdate when a local app with the same key has a lower version code, then hands
 * the update list to callBack. localApps must be set before the reply arrives, or no app counts as
 * installed.
 */
package com.tm.treasure.mining.manager;

import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.mining.modle.AppInfoModel;
import com.tm.treasure.mining.modle.LocalAppModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's app list (mine/index/, through listener) and finds the installed apps
 * (localApps) the server has a newer version of.
 */
public class AppsManager {
    public CallBack callBack;
    /**
     * Null is treated as no app installed.
     */
    public List<LocalAppModel> localApps;
    /** every app of the server's list */
    public List<AppInfoModel> serverApps = new ArrayList<>();
    public List<AppInfoModel> updateApps = new ArrayList<>();

    public HttpOnNextListener listener = new HttpOnNextListener() {
        @Override
        public void onNext(String s, String tag) {
            // Built fresh and swapped in only at the end, so the fields keep their old lists
            // during parsing; a parse error still swaps in the entries read before it.
            List<AppInfoModel> apps = new ArrayList<>();
            List<AppInfoModel> updates = new ArrayList<>();
            try {
                JSONArray list = new JSONObject(s).optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    AppInfoModel app = new AppInfoModel().parseAppInfo(list.getJSONObject(i));
                    LocalAppModel installed = findLocal(app.key);
                    // Example: server "12" against an installed verCode 10 needs an update, while
                    // "1.2" parses to 0 and never does.
                    app.needUpdate = installed != null && parseVersion(app.appVersion) > installed.verCode;
                    apps.add(app);
                    if (app.needUpdate) {
                        updates.add(app);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            serverApps = apps;
            updateApps = updates;
            if (callBack != null) {
                callBack.onGetUpdateAppList(updateApps);
            }
        }

        @Override
        public void onError(ApiException e, String tag) {
            // A failed request reports the previous update list again, which is empty before any
            // success.
            if (callBack != null) {
                callBack.onGetUpdateAppList(updateApps);
            }
        }
    };

    private LocalAppModel findLocal(String key) {
        if (localApps != null) {
            for (LocalAppModel model : localApps) {
                // The first match wins if two local apps share a key.
                if (model.key.equals(key)) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * The server gives the app's version code as its version.
     */
    private static int parseVersion(String version) {
        try {
            return Integer.parseInt(version);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getUpdateCount() {
        return updateApps == null ? 0 : updateApps.size();
    }

    public interface CallBack {
        void onGetUpdateAppList(List<AppInfoModel> apps);
    }
}
