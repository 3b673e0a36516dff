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

    /** The groups of {memberId}: reply list[] of MyGoupList, members[] of GroupMember. */
    public void getMyGroups(String param) {
        method = "im/myGroups";
        toSubscribe(service.getMyGroups(param));
    }

    /** The official groups for {memberId}: reply list[] of MyGoupList, add = joined. */
    public void getOfficeGroups(String param) {
        method = "im/officeGroups";
        toSubscribe(service.getOfficeGroups(param));
    }

    /** {userId: [wid], groupId, groupName} (RequestBuilder.buildGroupJson) join the group. */
    public void joinGroup(String param) {
        method = "im/joinGroup";
        toSubscribe(service.joinGroup(param));
    }
}
