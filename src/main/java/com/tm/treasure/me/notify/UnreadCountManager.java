package com.tm.treasure.me.notify;

import com.tm.common.util.SpUtils;
import com.tm.treasure.TimeApplication;
import com.tm.treasure.discuss.data.event.CountEvent;
import com.tm.treasure.discuss.data.event.GroupUnreadEvent;
import com.tm.treasure.discuss.im.manager.UserInfoEngine;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The unread counts of the user's IM chats: group chats (the talk tab's badge, GroupUnreadEvent),
 * private chats and the server's system notices (source 1 and 2; together totalCount, the me
 * tab's badge, CountEvent). -1 means not counted yet.
 */
public final class UnreadCountManager {
    public static UnreadCountManager instance;

    /**
     * -1 until the first count arrives. serverCount and totalCount start at 0.
     */
    public int groupUnreadCount = -1;
    public int privateUnreadCount = -1;
    public int serverCount;
    public int totalCount;

    public static synchronized UnreadCountManager getInstance() {
        if (instance == null) {
            instance = new UnreadCountManager();
        }
        return instance;
    }

    /**
     * Counts the unread messages of the user's chats again and posts the new counts.
     */
    public void refreshUnreadCounts() {
        // Only group, private and system conversations are fetched. Any other type would be
        // ignored in the loop anyway.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                int group = 0;
                int privates = 0;
                int server = 0;
                for (Conversation conversation : conversations) {
                    int unread = conversation.getUnreadMessageCount();
                    Conversation.ConversationType type = conversation.getConversationType();
                    if (type == Conversation.ConversationType.GROUP) {
                        group += unread;
                    } else if (type == Conversation.ConversationType.PRIVATE) {
                        privates += unread;
                    } else if (type == Conversation.ConversationType.SYSTEM) {
                        server += unread;
                    }
                }
                groupUnreadCount = group;
                privateUnreadCount = privates;
                // System unread minus notices already read here. For example, 5 unread with 2 read
                // gives 3.
                serverCount = server - readNotices();
                // Only the group count goes to UserInfoEngine.
                UserInfoEngine.getInstance().totalUnreadCount = group;
                GroupUnreadEvent.post(group);
                postTotal();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.GROUP, Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.SYSTEM);
    }

    /**
     * Lowers a count by the messages read: source 1 private chats, 2 system notices.
     */
    public void decrementCount(int source, int count) {
        if (source == 1) {
            // Floored at 0, so a decrement before the first count turns -1 into 0.
            privateUnreadCount = Math.max(0, privateUnreadCount - count);
        } else if (source == 2) {
            // The saved read count grows by at most serverCount. For example, with serverCount 3
            // and count 5 it grows by 3. This must run before serverCount is lowered below.
            SpUtils.putString(TimeApplication.getAppContext(), "pref_common", readNoticesKey(),
                    String.valueOf(readNotices() + Math.min(count, serverCount)));
            serverCount = Math.max(0, serverCount - count);
        }
        postTotal();
    }

    /**
     * The notices the user has read, which the IM system conversation still counts as unread (a
     * notice read is not marked read there).
     */
    private static int readNotices() {
        // Stored as a string with default "0". Anything else that is not a number makes parseInt
        // throw.
        return Integer.parseInt(SpUtils.getString(TimeApplication.getAppContext(), "pref_common",
                readNoticesKey(), "0"));
    }

    private static String readNoticesKey() {
        // Keyed by the current IM user, so each account keeps its own read count.
        return "read_notices_" + RongIM.getInstance().getCurrentUserId();
    }

    private void postTotal() {
        // A private count of -1 (not counted) adds 0. Group chats are not part of this total.
        totalCount = Math.max(0, privateUnreadCount) + serverCount;
        CountEvent event = new CountEvent();
        event.count = totalCount;
        EventBus.getDefault().post(event);
    }
}
