/*
 * Builds the private-chat list from RongIM conversations, then takes names and avatars from
 * matching GroupMember rows in the local database. Each load, whatever page is asked for, fetches
 * the full PRIVATE conversation list and refills the shared lists conversations and targetIds
 * before conversations is handed to the view. A PrivateMessageEvent reloads the list and zeroes
 * the unread count of the conversation that ChatManager's session marks as open. A ChatOpenedEvent
 * clears one row's count and subtracts it from UnreadCountManager. Because onResume nulls the
 * session, the reload logic treats no chat as open while this list is in front.
 */
package com.tm.treasure.me.presenter;

import android.text.TextUtils;

import com.tm.common.util.CollectionUtils;
import com.tm.common.util.DateUtil;
import com.tm.mvpbase.databind.DataBinder;
import com.tm.mvpbase.databind.DataBindFragment;
import com.tm.mvpbase.view.BaseListView;
import com.tm.netapi.exception.ApiException;
import com.tm.treasure.discuss.data.event.ChatOpenedEvent;
import com.tm.treasure.discuss.data.event.PrivateMessageEvent;
import com.tm.treasure.discuss.im.ImManager;
import com.tm.treasure.discuss.im.manager.ChatManager;
import com.tm.treasure.discuss.im.manager.UserInfoEngine;
import com.tm.treasure.discuss.im.po.GroupMember;
import com.tm.treasure.discuss.im.po.GroupMemberDao;
import com.tm.treasure.me.model.PrivateMessage;
import com.tm.treasure.me.notify.UnreadCountManager;
import com.tm.treasure.me.view.PrivateMessageListFragment;
import com.tm.treasure.me.view.adapter.PrivateMessageAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateMessagePresenter extends DataBindFragment<PrivateMessageListFragment> {

    private static final String TAG = PrivateMessagePresenter.class.getSimpleName();
    /**
     * Target ids from the latest load, used as the IN filter of the GroupMember query; cleared and
     * refilled on each successful load.
     */
    List<String> targetIds = new ArrayList<>();
    /**
     * Rows shown in the list; the same instance goes to showData every time and is refilled in
     * place on each successful load.
     */
    List<PrivateMessage> conversations = new ArrayList<>();

    @Override
    public final DataBinder createBinder() {
        return null;
    }

    @Override
    protected final Class<PrivateMessageListFragment> getViewClass() {
        return PrivateMessageListFragment.class;
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        EventBus.getDefault().register(this);
        delegate.listener = new BaseListView.OnPageLoadListener() {
            @Override
            public final void onLoadPage(int page, int rows) {
                // page and rows are ignored: each load asks for every private conversation, with
                // flag 0 so unread counts come straight from RongIM.
                loadConversations(0, "");
            }
        };

        ((PrivateMessageAdapter)delegate.getAdapter()).listener = new PrivateMessageAdapter.OnActionListener() {
            @Override
            public final void onItemClick(PrivateMessage privateMessage) {
                // Opens the chat using the row's id and name.
                ImManager.startPrivateChat(getActivity(), privateMessage.id, privateMessage.name);
            }
        };
    }

    /**
     * With flag 0, each row's unread count comes from RongIM; with flag 1, the row whose id equals
     * targetId gets 0 because that chat is being viewed, and the others keep RongIM's count. Any
     * other flag leaves unReadCount unset.
     */
    private void loadConversations(final int flag, final String targetId) {

        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversationList) {
                // Both lists are emptied only once a new result has arrived, so an error leaves
                // the previous contents in place.
                if (conversations != null && !conversations.isEmpty()) {
                    conversations.clear();
                }

                if (targetIds != null && !targetIds.isEmpty()) {
                    targetIds.clear();
                }

                if (!CollectionUtils.isEmpty(conversationList)) {
                    for (int i = 0; i < conversationList.size(); i++) {
                        PrivateMessage message = new PrivateMessage();
                        Conversation conversation = conversationList.get(i);
                        message.id = conversation.getTargetId();
                        message.imageUrl = conversation.getPortraitUrl();
                        switch (flag) {
                            case 0: //获取会话列表
                                //未读数
                                message.unReadCount = conversation.getUnreadMessageCount();
                                break;
                            case 1: //聊天界面返回
                                if (!TextUtils.isEmpty(targetId) && TextUtils.equals(targetId, message.id)) {
                                    message.unReadCount = 0;
                                } else {
                                    message.unReadCount = conversation.getUnreadMessageCount();
                                }
                                break;
                            default:
                                break;
                        }

                        // The name starts as the sender user id and is replaced below when a
                        // GroupMember with the same user id is found.
                        message.name = conversation.getSenderUserId();
                        message.time = DateUtil.formatDate(DateUtil.DEFAULT_PATTERN, conversation.getReceivedTime());

                        MessageContent messageContent = conversation.getLatestMessage();
                        // Only text messages give a preview; other message types leave content
                        // unset.
                        if (messageContent instanceof TextMessage) {
                            TextMessage textMessage = (TextMessage) messageContent;
                            message.content = textMessage.getContent();
                        }
                        conversations.add(message);
                        targetIds.add(message.id);
                    }

                }

                conversations.toString();

                List<PrivateMessage> messagesWithInfo = new ArrayList<>();
                // One query fetches every GroupMember whose userId is among the loaded target ids,
                // instead of one query per conversation.
                List<GroupMember> groupMembers =
                        UserInfoEngine.getInstance()
                                .groupMemberDao.queryBuilder()
                                .where(GroupMemberDao.Properties.UserId.in(targetIds))
                                .list();
                if (!CollectionUtils.isEmpty(groupMembers)) {
                    for (int i = 0; i < groupMembers.size(); i++) {
                        GroupMember groupMember = groupMembers.get(i);
                        PrivateMessage member = new PrivateMessage();
                        member.id = groupMember.userId;
                        member.imageUrl = groupMember.headerUrl;
                        member.name = groupMember.name;
                        messagesWithInfo.add(member);
                    }
                }

                new StringBuilder("messagesWithInfo 个数：").append(messagesWithInfo.size());
                new StringBuilder("messagesWithInfo 详情：").append(messagesWithInfo.toString());
                new StringBuilder("privateMessageList 个数：").append(conversations.size());
                new StringBuilder("privateMessageList 详情：").append(conversations.size());

                // Matches by id: each conversation takes name and avatar from the first member
                // with the same id. For example, conversation "a" with a member "a" named nameA
                // shows nameA; a conversation with no member keeps the sender id and portrait url.
                for (int i = 0; i < conversations.size(); i++) {
                    PrivateMessage conversationItem = conversations.get(i);
                    for (int j = 0; j < messagesWithInfo.size(); j++) {
                        PrivateMessage info = messagesWithInfo.get(j);
                        if (TextUtils.equals(conversationItem.id, info.id)) {
                            conversationItem.name = info.name;
                            conversationItem.imageUrl = info.imageUrl;
                            break;
                        }
                    }
                }

                delegate.showData(conversations);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // RongIM errors are wrapped in an ApiException with code 0 and the enum name of
                // the error code as message, so the view shows them through the same showError
                // path.
                delegate.showError(new ApiException(0, errorCode.name()));
            }
        }, Conversation.ConversationType.PRIVATE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChatOpenedEvent event) {
        // For the row whose id equals event.targetId, the old unread count is subtracted from
        // UnreadCountManager (passing 1) before the row is zeroed; zeroing first would subtract 0.
        String token = event.targetId;
        List<PrivateMessage> messageList = delegate.getAdapter().getData();
        for (int i = 0; i < messageList.size(); i++) {
            PrivateMessage message = messageList.get(i);
            if (TextUtils.equals(token, message.id)) {
                UnreadCountManager.getInstance().decrementCount(1, message.unReadCount);
                message.unReadCount = 0;
                delegate.refreshAdapter();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PrivateMessageEvent event) {
        // With no open session, or an event for another target than the open chat, it reloads with
        // flag 0; an event for the open chat reloads with flag 1, so that conversation shows 0
        // unread.
        String url = event.targetId;

        ChatManager.ChatSession chatSession = ChatManager.getInstance().chatSession;
        if (chatSession == null) {
            loadConversations(0, "");
            return;
        }
        String targetId = chatSession.targetId;
        if (TextUtils.equals(url, targetId)) {
            loadConversations(1, url);
        } else {
            loadConversations(0, "");
        }

    }

    /**
     * Back on the list, no chat is open any more.
     */
    @Override
    public void onResume() {
        super.onResume();
        // With the session null, the next PrivateMessageEvent reloads with flag 0, so new messages
        // count as unread again.
        ChatManager.getInstance().chatSession = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
