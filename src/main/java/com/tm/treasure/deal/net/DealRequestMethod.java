/*
 * Declares the Retrofit endpoints of the cat market. Each method posts a raw string body, the JSON
 * that CatDealRequest builds, to a fixed path and returns the response as an Observable of String.
 * Nothing is sent until doHttpDeal subscribes to that Observable.
 */
package com.tm.treasure.deal.net;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Under Retrofit, a path with a leading slash such as /cat/list resolves against the host root,
 * while one without it, such as market/index, resolves against the base URL's path.
 */
public interface DealRequestMethod {
    /**
     * 获取个人的猫咪列表
     */
    @POST("/cat/list")
    Observable<String> getMyCatList(@Body String params);

    /**
     * 获取求购的猫咪列表
     */
    @POST("/cat/getWants")
    Observable<String> getBuyCatList(@Body String params);

    /**
     * 发布求购的猫
     */
    @POST("/cat/want")
    Observable<String> publishForBuy(@Body String params);

    /**
     * 发布出售或出租的猫
     */
    @POST("/cat/sell")
    Observable<String> publishSaleOrRentCat(@Body String params);

    /**
     * 获得在售列表
     */
    @POST("market/index")
    Observable<String> getSaleCatList(@Body String params);

    /**
     * 交易所的在售列表
     */
    @POST("market/index/system")
    Observable<String> getOfficeSaleCatList(@Body String params);

    /**
     * 获得可出租母猫列表
     */
    @POST("market/lease")
    Observable<String> getBearCatList(@Body String params);

    /**
     * 获得猫咪详情
     */
    @POST("market/detail")
    Observable<String> getCatDetail(@Body String params);

    /**
     * 购买或租赁
     */
    @POST("market/buy")
    Observable<String> buyCat(@Body String params);


    /**
     * 获得配种列表
     */
    @POST("market/pair")
    Observable<String> getMarketPair(@Body String params);

    /**
     * 下架
     */
    @POST("cat/offline")
    Observable<String> offlineDeal(@Body String params);


    /**
     * 配种
     */
    @POST("market/bear")
    Observable<String> birthCat(@Body String params);

    /**
     * 猫咪的回收
     */
    @POST("cat/recover")
    Observable<String> recoverCat(@Body String params);

    /**
     * 获得受赠的猫列表（包括租赁）
     */
    @POST("cat/deal")
    Observable<String> dealCatInfo(@Body String params);
}
