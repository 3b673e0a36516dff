package com.tm.treasure.me.model;

import android.content.Intent;
import android.text.TextUtils;

import com.tm.common.util.UserInfoStore;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.TimeApplication;
import com.tm.treasure.init.LoginActivity;
import com.tm.treasure.me.net.MeApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide current user, cached in a static field. It also receives the member/extra reply for
 * its own extra info.
 */
public class UserInfo implements HttpOnNextListener {
    private static UserInfo instance;
    public long userId;
    public String name;
    public String unionId;
    public String mobile;
    public String password;
    // 头像
    public String headUrl;
    public String wid;
    // 微信用户id
    public String wxId;
    public String qqId;
    public String version;
    public String isSystem;
    public TmcInfo extra;
    public int mode;
    public int level;
    //等级
    public int cLevel;
    public boolean isHealthy;
    public double expireTime;
    private TmcUpdateCallBack callBack;

    /**
     * Returns a blank user when none is cached, without reading storage. Later getInstanceOrLogin
     * calls then see this blank user and skip login.
     */
    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            synchronized (UserInfo.class) {
                if (instance == null)
                    instance = new UserInfo();
            }
        }
        return instance;
    }

    /**
     * Returns null when storage holds no user. A null result is not cached, so the next call reads
     * storage again.
     */
    private static synchronized UserInfo loadFromStorage() {
        if (instance == null) {
            synchronized (UserInfo.class) {
                if (instance == null)
                    instance = UserInfoStore.loadUserInfo(TimeApplication.getAppContext());
            }
        }
        return instance;
    }

    /**
     * When neither memory nor storage has a user, it starts LoginActivity as a fresh task and
     * still returns null, so callers must handle null.
     */
    public static synchronized UserInfo getInstanceOrLogin() {
        if (instance == null) {
            synchronized (UserInfo.class) {
                if (instance == null) {
                    instance = UserInfoStore.loadUserInfo(TimeApplication.getAppContext());
                    if (instance == null) {
                        Intent intent = new Intent();
                        intent.setClass(TimeApplication.getAppContext(), LoginActivity.class);
                        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                                | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        TimeApplication.getAppContext().startActivity(intent);
                    }
                }
            }
        }

        return instance;
    }

    /**
     * Drops only the in-memory copy. Stored data is untouched, so the next load can bring the same
     * user back.
     */
    public static synchronized void clearInstance() {
        instance = null;
    }

    public static boolean isLoggedIn() {
        // loadFromStorage runs first, so getInstanceOrLogin is reached only with a cached user and
        // never starts login here. Logged in also needs a nonzero id and a non-empty wid.
        return loadFromStorage() != null && getInstanceOrLogin().userId != 0 && !TextUtils.isEmpty(getInstanceOrLogin().wid);
    }

    /**
     * level, cLevel and isHealthy come from the outer object. Member fields come from the nested
     * registerMember, loginedMember or member object, checked in that order, else from the outer
     * object itself.
     */
    public final UserInfo fillFromJson(JSONObject jsonObject, double expireTime,int mode) {
        level = jsonObject.optInt("level");
        cLevel = jsonObject.optInt("cLevel");
        isHealthy = jsonObject.optInt("isHealthy") != 0;
        if (jsonObject.has("registerMember"))
            jsonObject = jsonObject.optJSONObject("registerMember");
        else if (jsonObject.has("loginedMember"))
            jsonObject = jsonObject.optJSONObject("loginedMember");
        else if (jsonObject.has("member"))
            jsonObject = jsonObject.optJSONObject("member");
        name = jsonObject.optString("name");
        userId = jsonObject.optLong("id");
        unionId = jsonObject.optString("unionID");
        mobile = jsonObject.optString("mobile");
        password = jsonObject.optString("passwd");
        headUrl = jsonObject.optString("headUrl");
        wid = jsonObject.optString("wid");
        wxId = jsonObject.optString("wxId");
        qqId = jsonObject.optString("qqId");
        version = jsonObject.optString("version");
        isSystem = jsonObject.optString("isSystem");
        this.expireTime = System.currentTimeMillis() + 30l * 24 * 3600 * 1000;
        // An expireTime of 0 means 30 days from now: 30*24*3600*1000 = 2,592,000,000 ms, computed
        // in long because it exceeds int range.
        if (expireTime != 0)
            this.expireTime = expireTime;
        else
            this.expireTime = System.currentTimeMillis() + 30l * 24 * 3600 * 1000;
        this.mode=mode;
        return this;
    }

    public final void requestExtraInfo(TmcUpdateCallBack callBack) {
        // A null callback keeps the one set earlier. The result arrives later through onNext or
        // onError.
        if (callBack != null)
            this.callBack = callBack;
        try {
            MeApiClient apiClient = new MeApiClient(this);
            JSONObject params = new JSONObject();
            params.put("id", this.userId);
            apiClient.getTmcInfo(params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNext(String result, String method) {
        // Only member/extra replies are handled; other methods are ignored.
        switch (method) {
            case "member/extra":
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // A fresh TmcInfo each time, so history never piles onto an earlier list.
                    this.extra = new TmcInfo();
                    this.extra = this.extra.parseExtra(resultObj);
                    if (callBack != null)
                        callBack.tmcUpdate(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(ApiException e, String message) {
        // Any API error reports false to the last registered callback.
        if (callBack != null)
            callBack.tmcUpdate(false);
    }

    public interface TmcUpdateCallBack {
        void tmcUpdate(boolean isUpdate);
    }

    public final class TmcInfo {
        public double totalCoin;
        public double timeCoin;
        public double latestTotal;
        public String latestDate;
        public ProfitDetail profit;
        public ArrayList<HistoryItem> history = new ArrayList<>();

        public final class HistoryItem {
            public String ddStr;
            public double total;
        }

        public final class ProfitDetail {
            public double total;
            public boolean hasClear;
            public String timeCoinText;
            public String seconds;
            public String basic;
            public String extraText;
            public String award;
            public String avgCalc;
        }

        public final TmcInfo parseExtra(JSONObject info) {
            // optDouble returns NaN, not 0, when a key is missing.
            this.timeCoin = info.optDouble("timeCoin");
            this.totalCoin = info.optDouble("totalCoin");
            JSONObject profit = info.optJSONObject("profit");
            if (profit != null) {
                this.profit = new ProfitDetail();
                this.profit.total = profit.optDouble("total");
                this.profit.hasClear = profit.optBoolean("has_clear");
                this.profit.timeCoinText = profit.optString("timeCoin");
                this.profit.seconds = profit.optString("seconds");
                this.profit.basic = profit.optString("basic");
                this.profit.extraText = profit.optString("extra");
                this.profit.avgCalc = profit.optString("avg_calc");
                this.profit.award = profit.optString("award");
            }
            JSONArray history = info.optJSONArray("his");
            // latestTotal and latestDate stay unset when "his" is missing or empty.
            if (history != null && history.length() > 0) {
                for (int i = 0; i < history.length(); i++) {
                    HistoryItem itemModel = new HistoryItem();
                    JSONObject item = history.optJSONObject(i);
                    itemModel.ddStr = item.optString("ddStr");
                    itemModel.total = item.optDouble("total");
                    this.history.add(itemModel);
                }
                // Sorts ddStr as plain text, which is chronological only if all dates share one
                // zero-padded format. The last item is then taken as the latest.
                Collections.sort(this.history, new Comparator() {
                    @Override
                    public final int compare(Object o1, Object o2) {
                        UserInfo.TmcInfo.HistoryItem item1 = (UserInfo.TmcInfo.HistoryItem) o1;
                        UserInfo.TmcInfo.HistoryItem item2 = (UserInfo.TmcInfo.HistoryItem) o2;
                        return item1.ddStr.compareTo(item2.ddStr);
                    }
                });
                HistoryItem latestItem = this.history.get(this.history.size() - 1);
                this.latestTotal = latestItem.total;
                this.latestDate = latestItem.ddStr;
            }
            return this;
        }

    }
}
