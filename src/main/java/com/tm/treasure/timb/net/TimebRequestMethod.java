/*
 * Declares the Retrofit endpoints used here; each posts a raw JSON string body and emits the raw
 * response string as an rx Observable.
 */
package com.tm.treasure.timb.net;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface TimebRequestMethod {
	// 按关键字查询成员
	@POST("member/queryByKeyword")
	Observable<String> searchMemberList(@Body String param);
	
	// 赠送TIM币
	@POST("deal/give")
	Observable<String> giveTimCoins(@Body String param);
}
