package com.tm.treasure.discuss.net;

import com.tm.netapi.api.BaseApi;
import com.tm.netapi.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Requests of the talk area; the tag handed back to the listener is the path.
 */
public final class DiscussApiClient extends BaseApi {
    private final DiscussRequestMethod service = getRetrofit().create(DiscussRequestMethod.class);

    public DiscussApiClient(HttpOnNextListener listener, RxAppCompatActivity activity) {
        super(listener, activity);
        showProgress = false;
    }

    /** The IM token of {userId, name, portraitUri}: reply userToken.token. */
    public void requestToken(String param) {
        method = "im/token";
        toSubscribe(service.requestToken(param));
    }

    /** The groups of {memberId}: reply list[] of MyGoupList. */
    public void getMyGroups(String param) {
        method = "im/myGroups";
        toSubscribe(service.getMyGroups(param));
    }
}
