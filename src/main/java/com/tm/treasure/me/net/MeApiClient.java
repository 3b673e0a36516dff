package com.tm.treasure.me.net;

import com.tm.netapi.api.BaseApi;
import com.tm.netapi.listener.HttpOnNextListener;

/**
 * Requests of the "me" area; the tag handed back to the listener is the path.
 */
public final class MeApiClient extends BaseApi {
    private MeRequestMethod service = getRetrofit().create(MeRequestMethod.class);

    public MeApiClient(HttpOnNextListener listener) {
        super(listener);
    }

    public final void getTmcInfo(String param) {
        method = "member/extra";
        toSubscribe(service.getTmcInfo(param));
    }
}
