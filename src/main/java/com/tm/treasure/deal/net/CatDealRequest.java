/*
 * Builds and sends the cat-market HTTP requests: every public method packs its arguments into a
 * JSONObject, turns it into a string and posts it through a matching endpoint of the
 * DealRequestMethod Retrofit proxy. Each method sets the inherited method field and then passes
 * the Observable to doHttpDeal, which reports results to the HttpOnNextListener given at
 * construction. The instance keeps the showProgress flag between calls. Any list call that gets a
 * SortOption hands the same JSON object to SortManager.applySort before serializing it.
 */
package com.tm.treasure.deal.net;

import com.tm.netapi.api.BaseApi;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.deal.data.vo.CatVo;
import com.tm.treasure.deal.sort.SortManager;
import com.tm.treasure.me.model.UserInfo;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class CatDealRequest extends BaseApi {

    /**
     * One Retrofit proxy is built per instance from the base class's Retrofit object, and all
     * request methods below share it.
     */
    private DealRequestMethod api = getRetrofit().create(DealRequestMethod.class);

    public CatDealRequest(HttpOnNextListener listener, RxAppCompatActivity activity) {
        super(listener, activity);
        // Requests start with the progress flag off. loadCatDetail and offlineCat switch it on,
        // and it stays on for later calls on this instance until buyCat sets it back to false.
        showProgress = false;
    }

    public final void publishBuyRequest(String title, String descript) {
        JSONObject jobj = new JSONObject();
        try {
            // The buy request is always filed under the current user's id, not under a
            // caller-supplied one.
            jobj.put("userId", UserInfo.getInstanceOrLogin().userId);
            jobj.put("title", title);
            jobj.put("descript", descript);
        } catch (JSONException e) {
            // A failed put is only printed, and the request is still sent with whatever keys were
            // set before the failure; every method below handles this the same way.
            e.printStackTrace();
        }
        method = "/cat/want";
        doHttpDeal(api.publishForBuy(jobj.toString()));
    }

    public final void loadBuyCatList(int start, int limit) {
        // Only paging values are sent, with no userId, unlike loadCatList and loadDealList.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("start", start);
            jobj.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        method = "/cat/getWants";
        doHttpDeal(api.getBuyCatList(jobj.toString()));
    }

    /**
     * Sends one paging body, with sort fields added, to an endpoint picked by catType: 1, 6 and 9
     * share /cat/list, 2 goes to the lease list, 4 to the market sale list and 5 to the system
     * sale list.
     */
    public final void loadCatList(int catType, int start, int limit, SortManager.SortOption sortOption) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("start", start);
            jobj.put("limit", limit);
            jobj.put("userId", UserInfo.getInstanceOrLogin().userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (sortOption != null) {
            SortManager.applySort(sortOption, jobj);
        }
        String params = jobj.toString();
        switch (catType) {
            case 1:
            case 6:
            case 9:
                method = "/cat/list";
                doHttpDeal(api.getMyCatList(params));
                break;
            case 2:
                method = "market/lease";
                doHttpDeal(api.getBearCatList(params));
                break;
            case 4:
                method = "market/index";
                doHttpDeal(api.getSaleCatList(params));
                break;
            case 5:
                method = "market/index/system";
                doHttpDeal(api.getOfficeSaleCatList(params));
                // Any other catType, for example 3, matches no case, so no request is sent and the
                // listener gets no callback.
                break;
        }
    }

    public final void loadCatDetail(long catId, int catStatus) {
        // This flag is not reset afterwards, so later requests on this instance also run with it
        // on.
        showProgress = true;
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("catId", catId);
            // status 4 is queried as status 2
            jobj.put("catStatus", catStatus == CatVo.STATE_APPOINT_SALE ? CatVo.STATE_HANG_SALE : catStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        method = "market/detail";
        doHttpDeal(api.getCatDetail(jobj.toString()));
    }

    public final void buyCat(long sellId, long userId) {
        showProgress = false;
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("sellId", sellId);
            // The buyer id comes from the caller here instead of from UserInfo.
            jobj.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        method = "market/buy";
        doHttpDeal(api.buyCat(jobj.toString()));
    }

    public final void publishSaleOrRentCat(String apiName, long catId, String wid, int type, double price, String descript) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("catId", catId);
            jObj.put("wid", wid);
            // The rent-or-sale type code is sent under the key sellType.
            jObj.put("sellType", type);
            jObj.put("price", price);
            jObj.put("descript", descript);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The caller's apiName becomes the method value, while the endpoint used is always the
        // proxy's publishSaleOrRentCat.
        this.method = apiName;
        doHttpDeal(api.publishSaleOrRentCat(jObj.toString()));
    }

    public final void loadMarketPairs(long firstUserId, int sex, int pairType, int start, int limit, SortManager.SortOption sortOption) {
        JSONObject jobj = new JSONObject();
        try {
            // Both the queried user (firstUserId) and the current user's id go into the body.
            jobj.put("firstUserId", firstUserId);
            jobj.put("userId", UserInfo.getInstanceOrLogin().userId);
            // pairType is sent under the key "tag".
            jobj.put("sex", sex);
            jobj.put("tag", pairType);
            jobj.put("start", start);
            jobj.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        method = "market/pair";
        // Sorting comes after the method value is set, which is harmless, but it must come before
        // the toString call on the next request line.
        if (sortOption != null) {
            SortManager.applySort(sortOption, jobj);
        }
        doHttpDeal(api.getMarketPair(jobj.toString()));
    }

    public final void offlineCat(long id, long catId, int catType) {
        showProgress = true;
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("id", id);
            jobj.put("catId", catId);
            jobj.put("type", catType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        method = "cat/offline";
        doHttpDeal(api.offlineDeal(jobj.toString()));
    }

    public final void breedCat(long father, long mother, double fee, double fuelFee, long userId, long sellerId) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("father", father);
            jobj.put("mother", mother);
            // The breeding fee is sent under the key price, next to a separate fuelFee.
            jobj.put("price", fee);
            jobj.put("fuelFee", fuelFee);
            jobj.put("userId", userId);
            jobj.put("sellerId", sellerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        method = "market/bear";
        doHttpDeal(api.birthCat(jobj.toString()));
    }

    public final void recoverCat(long catId) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("catId", catId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        method = "cat/recover";
        doHttpDeal(api.recoverCat(jobj.toString()));
    }

    /**
     * @param dealType 受赠或租赁
     */
    public final void loadDealList(int start, int limit, int dealType, SortManager.SortOption sortOption) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("start", start);
            jobj.put("limit", limit);
            jobj.put("userId", UserInfo.getInstanceOrLogin().userId);
            // dealType selects between received and leased deals in one shared list call.
            jobj.put("dealType", dealType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        method = "cat/deal";
        if (sortOption != null) {
            SortManager.applySort(sortOption, jobj);
        }
        doHttpDeal(api.dealCatInfo(jobj.toString()));
    }
}
