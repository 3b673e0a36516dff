/*
 * Each public method sets the inherited method tag to its endpoint path and passes the matching
 * MeRequestMethod observable to toSubscribe, so one listener can tell replies apart by that tag.
 * Where the caller hands over an object, the method builds the JSON body itself. A body that fails
 * to build is logged and never sent, so the listener gets no call for it; only the userId helper
 * throws instead.
 */
package com.tm.treasure.me.net;

import com.tm.common.util.Md5Utils;
import com.tm.netapi.api.BaseApi;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.me.model.PayAccountInfo;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the "me" area; the tag handed back to the listener is the path.
 */
public final class MeApiClient extends BaseApi {
    /**
     * Field initializers run after the BaseApi constructor returns, so getRetrofit() is called on
     * an object the superclass has already set up.
     */
    private MeRequestMethod service = getRetrofit().create(MeRequestMethod.class);

    public MeApiClient(HttpOnNextListener listener) {
        super(listener);
    }

    public MeApiClient(HttpOnNextListener listener, RxAppCompatActivity activity) {
        super(listener, activity);
    }

    public final void getTmcInfo(String param) {
        method = "member/extra";
        toSubscribe(service.getTmcInfo(param));
    }

    public final void getMyDividend(long userId) {
        method = "/userWithdraw/get_user";
        // The body is just {"userId": id}, built by userJson.
        toSubscribe(service.getMyDividend(userJson(userId)));
    }

    /**
     * Sends the amount last stored in info.extractNum, which the caller sets before each call.
     */
    public final void extractCrash(PayAccountInfo info) {
        try {
            JSONObject param = new JSONObject();
            param.put("userId", info.userId);
            param.put("payAccountNo", info.payAccountNo);
            param.put("amount", info.extractNum);
            method = "/userWithdraw/extract";
            toSubscribe(service.extractCrash(param.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void queryDealList(String param) {
        method = "deal/records";
        toSubscribe(service.queryDealList(param));
    }

    public final void getNotificationList(String param) {
        // Cleared on the instance and never set back by any method here, so later requests on the
        // same client also go without it.
        showProgress = false;
        method = "notice/queryByMemberId";
        toSubscribe(service.getNotificationList(param));
    }

    public final void readAllNotify(String param) {
        method = "notice/batchRead";
        toSubscribe(service.readAllNotify(param));
    }

    public final void getNotifyMsgDetail(String param) {
        showProgress = false;
        method = "notice/read";
        toSubscribe(service.getNotifyMsgDetail(param));
    }

    public final void getPhoneCode(String phone) {
        try {
            method = "verificationcode/getCode/";
            toSubscribe(service.getPhoneCode(new JSONObject().put("mobile", phone).toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void bindPayAccount(PayAccountInfo info) {
        try {
            JSONObject param = new JSONObject();
            param.put("userId", info.userId);
            param.put("mobile", info.phone);
            // The password goes into the body only as Md5Utils.md5 of it.
            param.put("passwd", Md5Utils.md5(info.pwd));
            param.put("code", info.phoneCode);
            param.put("payAccountNo", info.payAccountNo);
            param.put("name", info.name);
            param.put("cardNo", info.cardNo);
            method = "/userWithdraw/check_account";
            toSubscribe(service.bindPayAccount(param.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void alterNickname(String param) {
        method = "member/alterName";
        toSubscribe(service.alterNickname(param));
    }

    public final void uploadImage2(String userId, File image) {
        method = "member/uploadImage2";
        // The file goes as the raw request body typed image/jpeg, and the user id travels in the
        // query string.
        toSubscribe(service.uploadImage2(userId, RequestBody.create(MediaType.parse("image/jpeg"), image)));
    }

    public final void getInviteCodes(long userId, int start, int limit) {
        showProgress = false;
        method = "invitationcode/queryByMemberId";
        try {
            // start and limit pass straight through; MyInviteCodeActivity hands in the list's page
            // and page size.
            toSubscribe(service.getInviteCodes(new JSONObject().put("userId", userId).put("start", start).put("limit", limit).toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other builders it rethrows as IllegalStateException, so a caller never sends a
     * request without a body.
     */
    private static String userJson(long userId) {
        try {
            return new JSONObject().put("userId", userId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
