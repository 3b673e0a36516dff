package com.tm.treasure.discuss.im.manager;

import com.google.gson.Gson;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.discuss.data.dto.MyGoupList;
import com.tm.treasure.discuss.im.po.Group;
import com.tm.treasure.discuss.im.po.GroupMember;
import com.tm.treasure.discuss.im.po.GroupMemberDao;
import com.tm.treasure.discuss.net.DiscussApiClient;
import com.tm.treasure.discuss.request.RequestBuilder;
import com.tm.treasure.me.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's groups and their members for the IM screens: kept in memory, stored through the
 * callback, loaded from the server when none are known. totalUnreadCount is the unread count of
 * the group chats (UnreadCountManager counts it).
 */
public final class UserInfoEngine implements HttpOnNextListener {
    private static UserInfoEngine instance;

    public Callback callback;
    public GroupMemberDao groupMemberDao;
    public int cachedCount;
    public Map<String, GroupMember> userCache = new HashMap<>();
    public int totalUnreadCount;
    private final List<Group> cachedGroups = new ArrayList<>();

    public static synchronized UserInfoEngine getInstance() {
        if (instance == null) {
            instance = new UserInfoEngine();
        }
        return instance;
    }

    /**
     * The user's groups: those in memory, else the stored ones; when there are none yet they are
     * asked from the server.
     */
    public List<Group> getCachedGroups() {
        if (cachedGroups.isEmpty() && callback != null) {
            cachedGroups.addAll(callback.loadGroups());
            cachedCount = cachedGroups.size();
        }
        if (cachedGroups.isEmpty() && UserInfo.isLoggedIn()) {
            requestMyGroups();
        }
        return cachedGroups;
    }

    public void requestMyGroups() {
        new DiscussApiClient(this, null).getMyGroups(RequestBuilder.buildMemberJson(UserInfo.getInstanceOrLogin().wid));
    }

    @Override
    public void onNext(String result, String method) {
        MyGoupList reply = new Gson().fromJson(result, MyGoupList.class);
        List<Group> groups = new ArrayList<>();
        if (reply.getList() != null) {
            for (MyGoupList.ListBean bean : reply.getList()) {
                groups.add(bean.transform());
            }
        }
        cachedGroups.clear();
        cachedGroups.addAll(groups);
        cachedCount = groups.size();
        if (callback != null) {
            callback.onGroupsLoaded(groups);
        }
    }

    @Override
    public void onError(ApiException e, String method) {
    }

    /**
     * Where the groups are stored (ImManager$1).
     */
    public interface Callback {
        void onGroupsLoaded(List<Group> groups);

        List<Group> loadGroups();
    }
}
