package com.tm.treasure.discuss.net;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The talk area's endpoints; each takes the JSON request as a string and gives the raw reply.
 */
public interface DiscussRequestMethod {
    // 融云token
    @POST("im/token")
    Observable<String> requestToken(@Body String param);

    // 我的群组
    @POST("im/myGroups")
    Observable<String> getMyGroups(@Body String param);

    // 官方群组
    @POST("im/officeGroups")
    Observable<String> getOfficeGroups(@Body String param);

    // 加入群组
    @POST("im/joinGroup")
    Observable<String> joinGroup(@Body String param);
}
