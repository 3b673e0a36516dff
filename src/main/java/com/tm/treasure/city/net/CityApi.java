/*
 * Builds a JSON request body for each city investment endpoint and passes the matching Retrofit
 * call to the inherited toSubscribe; replies go to the HttpOnNextListener given at construction.
 * Each method sets the inherited method field to the endpoint path just before subscribing. That
 * path equals both the CityRequestMethod annotation and the action strings the activities switch
 * on in onNext, so all three must change together. failContinue is shared state on the instance,
 * and only loadProblem, lottery and buyCard assign it.
 */
package com.tm.treasure.city.net;

import com.tm.netapi.api.BaseApi;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.me.model.UserInfo;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市api
 */
public final class CityApi extends BaseApi {
    /**
     * Field initialisers run after the BaseApi constructor returns, so getRetrofit is called only
     * once the superclass is set up.
     */
    private CityRequestMethod requestService = getRetrofit().create(CityRequestMethod.class);

    public CityApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        // Assigned after super so it overrides any value the BaseApi constructor chose, for every
        // request made through this instance.
        showProgress = false;
    }

    public final void startInvest(String cityName) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The user id is read from the shared UserInfo instance at call time rather than
            // passed in.
            jsonObject.put("userId", UserInfo.getInstanceOrLogin().userId);
            jsonObject.put("cityName", cityName);
            method = "/cityManage/start_invest";
            toSubscribe(requestService.startInvest(jsonObject.toString()));
        } catch (JSONException e) {
            // A JSONException while building the body is only printed, and toSubscribe is skipped,
            // so no request goes out.
            e.printStackTrace();
        }
    }

    /**
     * 问题
     */
    public final void loadProblem(String cityName, boolean failContinue) {
        // Stored on the shared instance, so the value stays in effect for later calls that do not
        // assign it, such as loadHeroInfo.
        this.failContinue = failContinue;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", UserInfo.getInstanceOrLogin().userId);
            jsonObject.put("cityName", cityName);
            method = "/cityManage/problem";
            toSubscribe(requestService.getProblem(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 投资者信息
     */
    public final void loadHeroInfo(String cityName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", UserInfo.getInstanceOrLogin().userId);
            jsonObject.put("cityName", cityName);
            method = "/cityManage/user_info";
            toSubscribe(requestService.getHeroInfo(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 抽奖
     */
    public final void lottery(String cityName, String tmc, long userId, List<String> plans) {
        // Unlike the other methods, this one takes the user id from the caller instead of
        // UserInfo, and it forces failContinue off.
        failContinue = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cityName", cityName);
            jsonObject.put("tmc", tmc);
            jsonObject.put("userId", userId);
            // the plans the user chose
            jsonObject.put("answer", new JSONArray(plans));
            method = "/cityManage/only_invest";
            toSubscribe(requestService.lottery(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 购买投资卡
     *
     * @param cardType 卡的类型,1:黄金卡 2:白金卡 3:钻石卡
     * @param cardNum  卡的张数
     */
    public final void buyCard(String cityName, int cardNum, int cardType) {
        // Forced off for purchases, whatever an earlier loadProblem set.
        failContinue = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cityName", cityName);
            // BuyCardActivity passes the count it derives from the pay dialog's total cost.
            jsonObject.put("number", cardNum);
            jsonObject.put("investType", cardType);
            jsonObject.put("userId", UserInfo.getInstanceOrLogin().userId);
            method = "/cityManage/buy_card";
            toSubscribe(requestService.buyCard(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询我的投资卡数量
     *
     * @param type 类型为,1:黄金卡 2:白金卡 3:钻石卡
     */
    public final void loadMyInvest(String cityName, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cityName", cityName);
            // The reply carries info.needCount and info.totalCount, which BuyCardActivity reads.
            jsonObject.put("investType", type);
            jsonObject.put("userId", UserInfo.getInstanceOrLogin().userId);
            method = "/cityManage/my_invest";
            toSubscribe(requestService.myInvest(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认成为投资者
     */
    public final void makeInvest(String cityName, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("investType", type);
            jsonObject.put("cityName", cityName);
            jsonObject.put("userId", UserInfo.getInstanceOrLogin().userId);
            // On success, BuyCardActivity either returns RESULT_OK or opens CardInfoActivity.
            method = "/cityManage/make_invest";
            toSubscribe(requestService.makeInvest(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出投资
     */
    public final void closeInvest(String cityName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", UserInfo.getInstanceOrLogin().userId);
            jsonObject.put("cityName", cityName);
            // CardInfoActivity calls this only after its confirmation dialog, and it closes when
            // the reply arrives.
            method = "/cityManage/close_invest";
            toSubscribe(requestService.closeInvest(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 城市列表
     */
    public final void loadCityList() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries only the user id; every other request here also names a city.
            jsonObject.put("userId", UserInfo.getInstanceOrLogin().userId);
            method = "/cityManage/city_list";
            toSubscribe(requestService.cityList(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
