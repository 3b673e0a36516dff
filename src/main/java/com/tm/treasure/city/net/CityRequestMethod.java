/*
 * Declares the Retrofit POST endpoints for city investment. Each takes a prebuilt JSON string as
 * the raw body and emits the response body as a String through an RxJava Observable, leaving
 * parsing to the listeners.
 */
package com.tm.treasure.city.net;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CityRequestMethod {

    /**
     * The leading slash makes each path resolve from the host root of the base URL instead of from
     * the base URL's own path.
     */
    @POST("/cityManage/start_invest")
    Observable<String> startInvest(@Body String body);

    @POST("/cityManage/problem")
    Observable<String> getProblem(@Body String body);

    @POST("/cityManage/user_info")
    Observable<String> getHeroInfo(@Body String body);

    @POST("/cityManage/only_invest")
    Observable<String> lottery(@Body String body);

    @POST("/cityManage/buy_card")
    Observable<String> buyCard(@Body String body);

    @POST("/cityManage/my_invest")
    Observable<String> myInvest(@Body String body);

    @POST("/cityManage/make_invest")
    Observable<String> makeInvest(@Body String body);

    @POST("/cityManage/close_invest")
    Observable<String> closeInvest(@Body String body);

    @POST("/cityManage/city_list")
    Observable<String> cityList(@Body String body);
}
