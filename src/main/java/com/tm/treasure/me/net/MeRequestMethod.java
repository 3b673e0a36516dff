/*
 * Retrofit turns each method into a POST whose body is the string given, and the caller subscribes
 * to the reply string. A path starting with "/" is resolved from the host root and drops any path
 * of the base URL, while the others are appended to the base URL.
 */
package com.tm.treasure.me.net;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The "me" area's endpoints; each takes the JSON request as a string and gives the raw reply.
 */
public interface MeRequestMethod {
    // 时间币收益
    @POST("member/extra")
    Observable<String> getTmcInfo(@Body String param);

    // 分红余额
    @POST("/userWithdraw/get_user")
    Observable<String> getMyDividend(@Body String param);

    // 提现
    @POST("/userWithdraw/extract")
    Observable<String> extractCrash(@Body String param);

    // 交易记录
    @POST("deal/records")
    Observable<String> queryDealList(@Body String param);

    @POST("notice/queryByMemberId")
    Observable<String> getNotificationList(@Body String param);

    @POST("notice/batchRead")
    Observable<String> readAllNotify(@Body String param);

    @POST("notice/read")
    Observable<String> getNotifyMsgDetail(@Body String param);

    /**
     * The trailing slash is part of the path sent.
     */
    @POST("verificationcode/getCode/")
    Observable<String> getPhoneCode(@Body String param);

    // 绑定支付宝
    @POST("/userWithdraw/check_account")
    Observable<String> bindPayAccount(@Body String param);

    @POST("member/alterName")
    Observable<String> alterNickname(@Body String param);

    // 头像，回复经 CXSecJni 加密
    @POST("member/uploadImage2")
    Observable<String> uploadImage2(@Query("userId") String userId, @Body RequestBody image);

    // 我的邀请码
    @POST("invitationcode/queryByMemberId")
    Observable<String> getInviteCodes(@Body String param);
}
