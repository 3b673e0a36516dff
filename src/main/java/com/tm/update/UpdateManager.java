/*
 * Lazily created singleton that posts a version check and passes the result to an UpdateCallback.
 * The response's "info" object becomes an UpdateBean, and it is compared with the installed
 * version code. Request errors and unreadable responses both end in onCheckFailed.
 */
package com.tm.update;

import android.content.Context;

import com.tm.common.util.AppUtils;
import com.tm.netapi.api.BaseApi;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Asks the server for its newest release; the callback hears whether it is newer than this app.
 */
public final class UpdateManager {
    private static UpdateManager instance;

    public interface UpdateCallback {
        void onCheckFailed();

        /**
         * notify: the release is newer than the installed version.
         */
        void onResult(UpdateBean updateBean, boolean notify);
    }

    interface UpdateService {
        @POST("version/check")
        Observable<String> check(@Body String body);
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void checkUpdate(Context context, final UpdateCallback callback) {
        new UpdateApi(new HttpOnNextListener() {
            @Override
            public void onError(ApiException e, String tag) {
                callback.onCheckFailed();
            }

            @Override
            public void onNext(String s, String tag) {
                try {
                    // A response that is not JSON or has no "info" object throws here and is
                    // reported as a failed check.
                    UpdateBean bean = UpdateBean.fromJson(new JSONObject(s).getJSONObject("info"));
                    // The comparison is strictly greater: server 12 against installed 11 sets
                    // notify, and an equal version does not.
                    callback.onResult(bean, bean.versionCode > AppUtils.getClientVersion());
                } catch (JSONException e) {
                    callback.onCheckFailed();
                }
            }
        }).check();
    }

    private static final class UpdateApi extends BaseApi {
        /**
         * The service is created once per UpdateApi, when the instance is constructed.
         */
        private final UpdateService service = getRetrofit().create(UpdateService.class);

        UpdateApi(HttpOnNextListener listener) {
            super(listener);
            showProgress = false;
        }

        void check() {
            method = "version/check";
            // The request body is an empty JSON object, "{}".
            toSubscribe(service.check(new JSONObject().toString()));
        }
    }
}
