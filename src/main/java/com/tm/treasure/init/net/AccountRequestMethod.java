package com.tm.treasure.init.net;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * The account endpoints; each takes the JSON request as a string and gives the raw reply. The
 * WeChat sign-in calls go to WeChat's own API, by full URL.
 */
public interface AccountRequestMethod {
    /**
     * These paths have no leading slash, so they resolve under the base URL's path.
     */
    @POST("login/login/")
    Observable<String> login(@Body String param);

    @POST("verificationcode/getRegisterCode/")
    Observable<String> getRegisterCode(@Body String param);

    @POST("verificationcode/getCode/")
    Observable<String> getCode(@Body String param);

    @POST("member/register/")
    Observable<String> register(@Body String param);

    @POST("verificationcode/getFindPasswdCode/")
    Observable<String> sendVerificationCode(@Body String param);

    @POST("verificationcode/authentication/")
    Observable<String> verifyCode(@Body String param);

    @POST("member/resetPassword/")
    Observable<String> resetPassword(@Body String param);

    /**
     * The full WeChat URL replaces the Retrofit base URL, and each map entry becomes a query
     * parameter.
     */
    @GET
    Observable<String> weChat(@Url String url, @QueryMap Map<String, Object> params);
}
