package com.tm.treasure.discuss.presenter;

import com.google.gson.Gson;
import com.tm.common.ireyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.tm.mvpbase.presenter.FragmentPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.discuss.data.dto.MyGoupList;
import com.tm.treasure.discuss.data.event.GroupUnreadEvent;
import com.tm.treasure.discuss.data.event.RefreshEvent;
import com.tm.treasure.discuss.data.vo.MyGroupItem;
import com.tm.treasure.discuss.data.vo.OfficeGroupItem;
import com.tm.treasure.discuss.im.ImManager;
import com.tm.treasure.discuss.im.manager.UserInfoEngine;
import com.tm.treasure.discuss.im.po.Group;
import com.tm.treasure.discuss.net.DiscussApiClient;
import com.tm.treasure.discuss.request.RequestBuilder;
import com.tm.treasure.discuss.view.DiscussDelegate;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.notify.UnreadCountManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The talk tab (讨论): the official groups (a tap joins one, then opens its chat) and the user's groups with
 * their unread counts (a tap opens the group chat).
 */
public class DiscussPresenter extends FragmentPresenter<DiscussDelegate> implements HttpOnNextListener {
    private final List<OfficeGroupItem> officeGroups = new ArrayList<>();
    private final Map<String, Integer> unreadCounts = new HashMap<>();
    /** UserInfoEngine's own list, refilled when the groups arrive from the server. */
    private List<Group> myGroups;
    private OfficeGroupItem joiningGroup;

    @Override
    protected Class<DiscussDelegate> getDelegateClass() {
        return DiscussDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        myGroups = UserInfoEngine.getInstance().getCachedGroups();
        new DiscussApiClient(this, null).getOfficeGroups(RequestBuilder.buildMemberJson(UserInfo.getInstanceOrLogin().wid));
        showGroups();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        delegate.adapter.onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                if (item instanceof MyGroupItem) {
                    MyGroupItem group = (MyGroupItem) item;
                    ImManager.startGroupChat(getActivity(), group.groupId, group.groupName);
                } else if (item instanceof OfficeGroupItem) {
                    OfficeGroupItem group = (OfficeGroupItem) item;
                    if (group.isJoin) {
                        ImManager.startGroupChat(getActivity(), group.groupId, group.groupName);
                    } else {
                        joiningGroup = group;
                        new DiscussApiClient(DiscussPresenter.this, null).joinGroup(RequestBuilder.buildGroupJson(
                                UserInfo.getInstanceOrLogin().wid, group.groupId, group.groupName));
                    }
                }
            }
        };
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        EventBus.getDefault().register(this);
    }

    /**
     * Back from a chat: its messages are read now, so the counts are taken again.
     */
    @Override
    public void onResume() {
        super.onResume();
        UnreadCountManager.getInstance().refreshUnreadCounts();
    }

    @Override
    public void onNext(String result, String method) {
        if ("im/officeGroups".equals(method)) {
            MyGoupList reply = new Gson().fromJson(result, MyGoupList.class);
            officeGroups.clear();
            if (reply.getList() != null) {
                for (MyGoupList.ListBean bean : reply.getList()) {
                    OfficeGroupItem item = new OfficeGroupItem();
                    item.groupId = bean.getGroupId();
                    item.groupName = bean.getName();
                    item.notifyContent = bean.getDesc();
                    item.memberNum = bean.getCount();
                    item.isJoin = bean.isAdd();
                    if (bean.getImages() != null) {
                        item.headerUrls.addAll(bean.getImages());
                    }
                    officeGroups.add(item);
                }
            }
            showGroups();
        } else if (joiningGroup != null) {
            joiningGroup.isJoin = true;
            ImManager.startGroupChat(getActivity(), joiningGroup.groupId, joiningGroup.groupName);
            joiningGroup = null;
            // the joined group is one of the user's groups now, with one member more
            UserInfoEngine.getInstance().requestMyGroups();
            new DiscussApiClient(this, null).getOfficeGroups(RequestBuilder.buildMemberJson(UserInfo.getInstanceOrLogin().wid));
            showGroups();
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        delegate.showToast(e.getDisplayMessage());
    }

    /** The group chats' unread counts changed (UnreadCountManager). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GroupUnreadEvent event) {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                unreadCounts.clear();
                for (Conversation conversation : conversations) {
                    unreadCounts.put(conversation.getTargetId(), conversation.getUnreadMessageCount());
                }
                showGroups();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.GROUP);
    }

    /** The user's groups arrived from the server (UserInfoEngine). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        showGroups();
    }

    private void showGroups() {
        List<MyGroupItem> items = new ArrayList<>();
        for (Group group : myGroups) {
            Integer unread = unreadCounts.get(group.groupId);
            group.unReadNum = unread == null ? 0 : unread;
            items.add(group.toMyGroupItem());
        }
        delegate.showGroups(officeGroups, items);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
