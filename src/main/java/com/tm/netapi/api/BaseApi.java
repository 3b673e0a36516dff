package com.tm.netapi.api;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.tm.netapi.AppContextHolder;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.exception.HttpTimeException;
import com.tm.netapi.http.validate.ResponseValidator;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base of the API clients. A subclass sets {@link #method} (the path, handed back to the listener
 * as the tag) and the flags, then sends the Retrofit call through toSubscribe (also named execute,
 * executeRequest and doHttpDeal). The reply body reaches listener.onNext; a reply with
 * "success":false and a failed transport reach listener.onError.
 */
public class BaseApi {
    /**
     * Built once under the class lock and never replaced, so a different server_url takes effect
     * only in a new process.
     */
    private static Retrofit retrofit;

    private final HttpOnNextListener listener;
    // null for callers without a screen: no progress dialog, no lifecycle binding
    private final RxAppCompatActivity activity;
    protected String method;
    protected boolean showProgress = true;
    protected boolean cache;
    protected boolean failContinue;

    public BaseApi(HttpOnNextListener listener) {
        this(listener, null);
    }

    public BaseApi(HttpOnNextListener listener, RxAppCompatActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * One Retrofit for every client, on the base URL of the server_url setting.
     */
    public Retrofit getRetrofit() {
        // The lock is the class object, shared by every subclass instance, so only one Retrofit is
        // ever built.
        synchronized (BaseApi.class) {
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(AppContextHolder.context.getString(R.string.server_url))
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build();
            }
            return retrofit;
        }
    }

    protected void toSubscribe(Observable<String> observable) {
        // read now: the same client may send its next request before this one answers
        final String tag = method;
        // The dialog is cancelable. Cancelling it unsubscribes (hooked up below), and the listener
        // then gets neither onNext nor onError.
        final ProgressDialog dialog = showProgress && activity != null ? ProgressDialog.show(activity, null,
                activity.getString(R.string.net_loading), true, true) : null;
        // The validator runs on the io thread because it sits above subscribeOn. Whatever it
        // throws arrives in onError below.
        Observable<Object> request = observable.map(new ResponseValidator())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (activity != null) {
            // After the activity's DESTROY event, no onNext or onError reaches the listener.
            request = request.compose(activity.bindUntilEvent(ActivityEvent.DESTROY));
        }
        final Subscription subscription = request.subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                dismiss(dialog);
            }

            @Override
            public void onError(Throwable e) {
                dismiss(dialog);
                ApiException error = new ApiException(e);
                // Only transport failures get the generic net_error text. Any other failure keeps
                // the message of its own exception.
                if (e instanceof IOException || e instanceof HttpException) {
                    error.setDisplayMessage(AppContextHolder.context.getString(R.string.net_error));
                }
                listener.onError(error, tag);
            }

            @Override
            public void onNext(Object reply) {
                String body = reply.toString();
                // A well-formed HTTP reply can still go to onError here when its body says
                // "success":false.
                ApiException refused = refusal(body);
                if (refused != null) {
                    listener.onError(refused, tag);
                } else {
                    listener.onNext(body, tag);
                }
            }
        });
        // Attached after subscribe because the subscription only exists once subscribe returns.
        if (dialog != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    subscription.unsubscribe();
                }
            });
        }
    }

    /**
     * execute, executeRequest and doHttpDeal differ only in name; each one calls toSubscribe.
     */
    protected void execute(Observable<String> observable) {
        toSubscribe(observable);
    }

    protected void executeRequest(Observable<String> observable) {
        toSubscribe(observable);
    }

    protected void doHttpDeal(Observable<String> observable) {
        toSubscribe(observable);
    }

    /**
     * The server's refusal in a reply {"success":false,"err_code":N,"err_message":"..."}; null for
     * any other reply, including those without a success key.
     */
    private static ApiException refusal(String body) {
        try {
            JSONObject reply = new JSONObject(body);
            // has() is checked first because optBoolean reads a missing key as false, which would
            // turn every reply without the key into a refusal. For example,
            // {"success":false,"err_code":3} gives code 3 and message "".
            if (reply.has("success") && !reply.optBoolean("success")) {
                return new ApiException(reply.optInt("err_code"), reply.optString("err_message"));
            }
        } catch (JSONException e) {
            // not a JSON object: the listener reads it as it is
        }
        return null;
    }

    private static void dismiss(ProgressDialog dialog) {
        // The user may already have cancelled the dialog, so dismiss only while it is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
