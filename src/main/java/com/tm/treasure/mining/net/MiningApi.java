/*
 * Wraps each mining, news, ad and invite-code endpoint as one call method on a BaseApi subclass.
 * Both constructors build a Retrofit proxy of MiningRequestMethod and turn caching off. Each call
 * method sets the inherited showProgress flag and method string, then hands the matching
 * Observable to execute. The method string equals the endpoint path, so it must stay in step with
 * MiningRequestMethod. Only the two invite-code calls and openMining show a progress indicator.
 */
package com.tm.treasure.mining.net;

import com.tm.netapi.api.BaseApi;
import com.tm.netapi.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public final class MiningApi extends BaseApi {
    private MiningRequestMethod service;

    public MiningApi(HttpOnNextListener listener) {
        super(listener);
        this.service = getRetrofit().create(MiningRequestMethod.class);
        cache = false;
    }

    public MiningApi(HttpOnNextListener listener, RxAppCompatActivity activity) {
        super(listener, activity);
        this.service = getRetrofit().create(MiningRequestMethod.class);
        cache = false;
    }

    public final void checkMining(String params) {
        showProgress = false; method = "miningcertificate/verification";
        execute(service.checkMining(params));
    }

    public final void checkMiningTime() {
        showProgress = false; method = "mine/check";
        execute(service.checkMiningTime());
    }

    //邀请码
    public final void getInviteChannel() {
        showProgress = true; method = "invitationcode/channelList";
        execute(service.getInviteChannel());
    }
    public final void getInviteCode(String params) {
        showProgress = true; method = "invitationcode/queryByChannelId";
        execute(service.getInviteCode(params));
    }

    //开关挖矿
    public final void openMining(String params) {
        showProgress = true; method = "miningcertificate/auth";
        execute(service.openMining(params));
    }
    public final void getList(String params) {
        showProgress = false; method = "mine/index/";
        execute(service.getList(params));
    }
    public final void submitMiningTime(String params) {
        // NewsActivity switches on "report/mine" and "news/info" in onNext and onError, so
        // changing either string changes which branch handles the reply.
        showProgress = false; method = "report/mine";
        execute(service.submitMiningTime(params));
    }
    public final void getNews(String params) {
        showProgress = false; method = "news/info";
        execute(service.getNews(params));
    }
    public final void getNewsPlatforms() {
        showProgress = false; method = "news/list";
        execute(service.getNewsPlatforms());
    }
    public final void requestAd() {
        showProgress = false; method = "getad/";
        execute(service.getAd());
    }
}
