package com.tm.netapi.downlaod;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpDownService {
    /**
     * 下载
     *
     * @param range 当前已读的已经下载的长度 ，做断点之处
     * @param url   网络下载路径
     * @return 响应体
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("RANGE") String range, @Url String url);
}
