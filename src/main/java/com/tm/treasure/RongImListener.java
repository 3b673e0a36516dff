/*
 * Connects the app to the RongIM chat SDK through one process-wide object. That object registers
 * itself for connection status, incoming messages, conversation clicks and user-info lookups.
 * Incoming messages are routed by conversation type to handlers from HandlerRegistry, and private
 * messages are also posted on EventBus. Connection changes go to ConnectionStatusHandler. Avatar
 * clicks and the SDK's user-info requests read the local GroupMember table; when no row is found,
 * getUserInfo asks UserInfoEngine to request the user's groups. TimeApplication calls init right
 * after RongIM.init, because the constructor uses RongIM.getInstance.
 */
package com.tm.treasure;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.tm.common.util.CollectionUtils;
import com.tm.treasure.discuss.data.event.PrivateMessageEvent;
import com.tm.treasure.discuss.data.vo.MemberInfo;
import com.tm.treasure.discuss.im.extension.ExtensionModuleReplacer;
import com.tm.treasure.discuss.im.handler.ConnectionStatusHandler;
import com.tm.treasure.discuss.im.handler.HandlerRegistry;
import com.tm.treasure.discuss.im.manager.ImManager;
import com.tm.treasure.discuss.im.manager.UserInfoEngine;
import com.tm.treasure.discuss.im.po.GroupMember;
import com.tm.treasure.discuss.im.po.GroupMemberDao;
import com.tm.treasure.discuss.presenter.MemberDetailDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 融云监听
 */
@SuppressWarnings("unchecked")
public class RongImListener implements RongIM.ConversationBehaviorListener,
        RongIM.UserInfoProvider, RongIMClient.ConnectionStatusListener,
        RongIMClient.OnReceiveMessageListener {
    private static RongImListener instance;

    private static final String TAG = RongImListener.class.getSimpleName();

    private final Context context;

    /**
     * Only the first call creates the listener, and the context passed then is the one kept. Later
     * calls do nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (RongImListener.class) {
                if (instance == null) {
                    instance = new RongImListener(context);
                }
            }
        }
    }

    private RongImListener(Context context) {
        this.context = context;
        RongIM.setConnectionStatusListener(this);
        RongIM.setOnReceiveMessageListener(this);
        RongIM.setConversationBehaviorListener(this);
        // The true flag lets the SDK cache user info, which getUserInfo fills through
        // refreshUserInfoCache instead of through its return value.
        RongIM.setUserInfoProvider(this, true);
        // 开启消息提醒
        RongIM.getInstance().enableNewComingMessageIcon(true);
        RongIM.getInstance().enableUnreadMessageIcon(true);
        //替换模块
        ExtensionModuleReplacer.replaceDefaultModule();
    }

    /**
     * 接收消息的监听器
     *
     * @param message 接收到的消息的实体信息
     * @param left    剩余未拉取消息数目
     * @return 已消费true
     */
    @Override
    public boolean onReceived(Message message, int left) {
        new StringBuilder("-------onReceived-------").append(message.getContent().toString());
        // A message has exactly one conversation type, so at most one handler runs. Handler keys
        // 1, 2 and 3 serve group, system and private messages. Other types, such as customer
        // service, reach no handler.
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            HandlerRegistry.getHandler(1).execute(message);
        }
        if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
            HandlerRegistry.getHandler(2).execute(message);
        }
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            HandlerRegistry.getHandler(3).execute(message);
            // Subscribers receive only the private conversation's target id, and they get it after
            // handler 3 has run.
            PrivateMessageEvent event = new PrivateMessageEvent();
            event.targetId = message.getTargetId();
            EventBus.getDefault().post(event);
        }
        // False is returned for every type, including messages that reached a handler.
        return false;
    }

    /**
     * 连接状态监听的回调方法
     *
     * @param connectionStatus 当前的连接状态
     */
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        new StringBuilder("-------connectionStatus-------").append(connectionStatus.getMessage());
        // All status handling happens in ConnectionStatusHandler; this callback only forwards the
        // status.
        ConnectionStatusHandler.handleConnectionStatus(connectionStatus);
    }

    /**
     * 当会话头像被点击的时候回调。
     *
     * @param context          Context 上下文。
     * @param conversationType 会话类型。
     * @param targetUserInfo   被点击的用户的信息。
     * @return 如果用户自己处理了点击后的逻辑，则返回 true，否则返回 false。
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo targetUserInfo) {
        new StringBuilder("-------onUserPortraitClick-------").append(targetUserInfo.toString());
        // The dialog always gets the clicked user id. Name and headerUrl stay unset unless a local
        // row matches.
        MemberInfo memberInfo = new MemberInfo();
        memberInfo.memberId = targetUserInfo.getUserId();
        UserInfoEngine engine = UserInfoEngine.getInstance();
        String memberId = memberInfo.memberId;
        // A user can appear in several rows, for example one per group. Only the first row
        // returned is used.
        List<GroupMember> list = engine.groupMemberDao.queryBuilder()
                .where(GroupMemberDao.Properties.UserId.eq(memberId)).list();
        GroupMember member;
        if (!CollectionUtils.isEmpty(list)) {
            member = list.get(0);
        } else {
            member = null;
        }
        if (member != null) {
            memberInfo.name = member.name;
            memberInfo.headerUrl = member.headerUrl;
        }
        // The dialog opens even when no local row exists, in which case it shows only the id.
        new MemberDetailDialog(context, memberInfo).showDialog();
        return false;
    }

    /**
     * The remaining behaviour callbacks all return false, leaving these clicks to the SDK.
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    /**
     * 获取用户信息的方法。
     *
     * @param userId 用户 Id。
     * @return 用户信息
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        // This relies on ImManager.groupMemberDao, which TimeApplication sets at startup from
        // DiscussStore.
        List<GroupMember> list = ImManager.getInstance().groupMemberDao.queryBuilder()
                .where(GroupMemberDao.Properties.UserId.eq(userId)).list();
        GroupMember member;
        if (CollectionUtils.isEmpty(list)) {
            member = null;
        } else {
            member = list.get(0);
        }
        if (member != null) {
            // headerUrl is parsed as-is into the portrait Uri.
            UserInfo userInfo = new UserInfo(member.userId, member.name, Uri.parse(member.headerUrl));
            // The user info reaches the SDK only through this cache refresh, because null is
            // returned in both branches.
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        } else {
            // With no stored member, the SDK gets nothing now, and UserInfoEngine is asked to
            // request the user's groups.
            UserInfoEngine.getInstance().requestMyGroups();
        }
        return null;
    }
}
