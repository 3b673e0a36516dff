/*
 * Declares the seven team endpoints as Retrofit POST calls. Each takes the request JSON, already
 * serialized to a String, as its body and emits the raw reply String, which TeamRequest hands to
 * execute.
 */
package com.tm.treasure.miningteam.net;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * description: 矿队接口
 */

public interface TeamRequestMethod {

    @POST("/mineTeam/createTeam")
    Observable<String> createTeam(@Body String reqBody);

    @POST("/mineTeam/meTeamList")
    Observable<String> getTeamList(@Body String reqBody);

    @POST("/mineTeam/joinTeam")
    Observable<String> addTeam(@Body String reqBody);

    @POST("/mineTeam/myTeam")
    Observable<String> myTeam(@Body String reqBody);

    @POST("/mineTeam/exitTeam")
    Observable<String> exitTeam(@Body String reqBody);

    @POST("/mineTeam/myMember")
    Observable<String> teamMember(@Body String reqBody);

    @POST("/mineTeam/fireTeam")
    Observable<String> removeTeam(@Body String reqBody);
}
