/*
 * Declares the Retrofit endpoints behind MiningApi, each returning an rx Observable of the raw
 * response body as a String. Only mine/check is a GET. Methods with a parameter send it as the
 * request body; the callers shown build that string with JSONObject.toString(). Each path is also
 * the method string MiningApi records for its listeners.
 */
package com.tm.treasure.mining.net;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface MiningRequestMethod {
    /**
     *   获取挖矿任务校验结果接口
     */
    @POST("miningcertificate/verification")
    Observable<String> checkMining(@Body String body);

    /**
     *   检查挖矿时间
     */
    @GET("mine/check")
    Observable<String> checkMiningTime();

    /**
     *   开关挖矿接口
     */
    @POST("miningcertificate/auth")
    Observable<String> openMining(@Body String body);

    /**
     * 获得服务器上挖矿app列表接口
     */
    @POST("appSource/list")
    Observable<String> getServerAppList();

    /**
     * 获取挖矿的列表
     */
    @POST("mine/index/")
    Observable<String> getList(@Body String body);

    /**
     * 挖矿上报
     */
    @POST("report/mine")
    Observable<String> submitMiningTime(@Body String body);

    /**
     *   获取资讯内容
     */
    @POST("news/info")
    Observable<String> getNews(@Body String body);

    /**
     * 获得资讯平台接口
     */
    @POST("news/list")
    Observable<String> getNewsPlatforms();

    /**
     *   广告图接口
     */
    @POST("getad/")
    Observable<String> getAd();

    /**
     * 获取邀请码渠道接口
     */
    @POST("invitationcode/channelList")
    Observable<String> getInviteChannel();

    /**
     *   根据渠道获取邀请码接口
     */
    @POST("invitationcode/queryByChannelId")
    Observable<String> getInviteCode(@Body String body);
}
