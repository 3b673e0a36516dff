package com.tm.treasure.me.net;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The "me" area's endpoints; each takes the JSON request as a string and gives the raw reply.
 */
public interface MeRequestMethod {
    // 时间币收益
    @POST("member/extra")
    Observable<String> getTmcInfo(@Body String param);
}
