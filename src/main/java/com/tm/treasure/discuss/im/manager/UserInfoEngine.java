package com.tm.treasure.discuss.im.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.discuss.data.dto.MyGoupList;
import com.tm.treasure.discuss.data.event.RefreshEvent;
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
    public final List<Group> cachedGroups = new ArrayList<>();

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

    /**
     * The reply's groups replace the cached ones and its members (one row a member of a group)
     * the stored ones; the talk tab is told (RefreshEvent).
     */
    @Override
    public void onNext(String result, String method) {
        Gson gson = new Gson();
        MyGoupList reply = gson.fromJson(result, MyGoupList.class);
        List<Group> groups = new ArrayList<>();
        if (reply.getList() != null) {
            for (MyGoupList.ListBean bean : reply.getList()) {
                groups.add(bean.transform());
            }
        }
        List<GroupMember> members = new ArrayList<>();
        GroupMember[] sent = gson.fromJson(JsonParser.parseString(result).getAsJsonObject().get("members"), GroupMember[].class);
        if (sent != null) {
            for (GroupMember member : sent) {
                member.myRongId = UserInfo.isLoggedIn() ? UserInfo.getInstanceOrLogin().wid : null;
                members.add(member);
            }
        }
        cachedGroups.clear();
        cachedGroups.addAll(groups);
        cachedCount = groups.size();
        if (callback != null) {
            callback.onGroupsLoaded(groups, members);
        }
        RefreshEvent.post();
    }

    @Override
    public void onError(ApiException e, String method) {
    }

    /**
     * Where the groups are stored (ImManager.StoreCallback).
     */
    public interface Callback {
        void onGroupsLoaded(List<Group> groups, List<GroupMember> members);

        List<Group> loadGroups();
    }
}
