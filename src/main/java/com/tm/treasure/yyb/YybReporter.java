/*
 * Sends the server app events (exposure, click, download, install) for ADAppInfo entries, together
 * with a JSON description of the device. Each public report method wraps its input as a list and
 * calls report, which builds the request body and runs it through a new BaseApi instance. Results
 * and errors are discarded.
 */
package com.tm.treasure.yyb;

import com.tm.common.util.DeviceUtils;
import com.tm.netapi.AppContextHolder;
import com.tm.netapi.api.BaseApi;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Reports what happens to the ad network's apps (type 2) to the server: shown in a list, tapped,
 * downloaded and installed. The server's list request carries the device head (getHead), from
 * which the ad network picks its apps.
 */
public final class YybReporter extends BaseApi {

    interface ReportService {
        @POST("yyb/report")
        Observable<String> report(@Body String body);
    }

    /**
     * Shared listener that ignores both the response and any error.
     */
    private static final HttpOnNextListener IGNORED = new HttpOnNextListener() {
        @Override
        public void onError(ApiException e, String tag) {
        }

        @Override
        public void onNext(String s, String tag) {
        }
    };

    private YybReporter() {
        super(IGNORED);
        // Reports run without a progress display.
        showProgress = false;
        method = "yyb/report";
    }

    /**
     * The device as the ad network asks for it, a JSON object in text.
     */
    public static String getHead() {
        JSONObject head = new JSONObject();
        try {
            head.put("imei", DeviceUtils.getImei(AppContextHolder.context));
            head.put("androidId", DeviceUtils.getAndroidId(AppContextHolder.context));
            head.put("mac", DeviceUtils.getMacAddress());
            head.put("brand", android.os.Build.BRAND);
            head.put("model", android.os.Build.MODEL);
            head.put("osVerCode", android.os.Build.VERSION.SDK_INT);
            // Height comes first, so a 1080x1920 portrait screen is reported as "1920X1080".
            head.put("resolution", DeviceUtils.getScreenHeight(AppContextHolder.context) + "X"
                    + DeviceUtils.getScreenWidth(AppContextHolder.context));
        } catch (JSONException e) {
            // If a put fails, the fields added before it are still returned.
            e.printStackTrace();
        }
        return head.toString();
    }

    public static void reportExposure(List<ADAppInfo> apps) {
        report("exposure", apps);
    }

    public static void reportClick(ADAppInfo app) {
        report("click", Collections.singletonList(app));
    }

    public static void reportDownloaded(ADAppInfo app) {
        report("download", Collections.singletonList(app));
    }

    public static void reportInstall(ADAppInfo app) {
        report("install", Collections.singletonList(app));
    }

    private static void report(String event, List<ADAppInfo> apps) {
        // An empty list sends no request.
        if (apps.isEmpty()) {
            return;
        }
        try {
            JSONArray list = new JSONArray();
            for (ADAppInfo app : apps) {
                // The package name is taken from the key field inherited from DownInfo.
                list.put(new JSONObject().put("pkgName", app.key).put("appName", app.appName)
                        .put("appVersion", app.appVersion));
            }
            JSONObject body = new JSONObject().put("event", event).put("apps", list)
                    .put("head", new JSONObject(getHead()));
            // A new instance is made for each report, so each report has its own request state.
            YybReporter reporter = new YybReporter();
            reporter.execute(reporter.getRetrofit().create(ReportService.class).report(body.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
