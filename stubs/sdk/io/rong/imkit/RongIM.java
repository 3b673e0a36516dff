/*
 * Stand-in for the RongCloud IMKit entry point (no registry serves the RongCloud SDK): the app's
 * IM client. It connects to the in-process IM service (ImCloud) with a token that service issued,
 * passes messages and connection statuses to the app's listeners on the main thread, lists the
 * user's conversations and opens ConversationActivity for a chat.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imlib.ImCloud;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one shared client that connects to the in-process ImCloud instead of the RongCloud
 * servers, so only tokens that ImCloud issued in this process work. Listeners are static, and
 * every callback is posted to the main thread.
 */
public class RongIM implements ImCloud.Client {

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface UserInfoProvider {
        /** The user's info, or null when it is not known yet (the provider may refresh the cache later). */
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM instance = new RongIM();
    private static RongIMClient.ConnectionStatusListener connectionStatusListener;
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    static ConversationBehaviorListener conversationBehaviorListener;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheProvidedUserInfo;

    private Context context;
    private ImCloud.Session session;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    boolean newComingMessageIcon;
    boolean unreadMessageIcon;
    ConversationActivity shownConversation;

    public static void init(Context context) {
        instance.context = context.getApplicationContext();
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (instance.context == null) {
            onMain(() -> callback.onError(RongIMClient.ErrorCode.NOT_INITIALIZED));
            return;
        }
        if (instance.session != null) {
            instance.session.close();
        }
        ImCloud.Session session = ImCloud.open(token, instance);
        instance.session = session;
        if (session == null) {
            onMain(callback::onTokenIncorrect);
        } else {
            instance.onStatus(ConnectionStatus.CONNECTED);
            onMain(() -> callback.onSuccess(session.userId));
        }
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheProvidedUserInfo = isCacheUserInfo;
    }

    /** Disconnects; the user's conversations can't be read until the next connect. */
    public void logout() {
        if (session != null) {
            session.close();
            session = null;
            onStatus(ConnectionStatus.DISCONNECTED);
        }
    }

    /** The connected user's id; null when not connected. */
    public String getCurrentUserId() {
        return session == null ? null : session.userId;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    private void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType... types) {
        ImCloud.Session current = session;
        onMain(() -> {
            if (current == null) {
                callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
            } else {
                callback.onSuccess(current.getConversations(types));
            }
        });
    }

    /** A new message arriving in the open conversation scrolls it to the end. */
    public void enableNewComingMessageIcon(boolean enable) {
        newComingMessageIcon = enable;
    }

    /** Opening a conversation tells how many of its messages were unread. */
    public void enableUnreadMessageIcon(boolean enable) {
        unreadMessageIcon = enable;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
        if (shownConversation != null) {
            shownConversation.refresh();
        }
    }

    /** The user's info from the cache, else from the app's provider, else just the id. */
    UserInfo userInfo(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheProvidedUserInfo) {
                userInfoCache.put(userId, info);
            } else if (info == null) {
                // The provider may have put the info in the cache instead of returning it.
                info = userInfoCache.get(userId);
            }
        }
        return info != null ? info : new UserInfo(userId, userId, null);
    }

    List<Message> messages(Conversation.ConversationType type, String targetId) {
        return session == null ? new ArrayList<Message>() : session.getMessages(type, targetId);
    }

    int markRead(Conversation.ConversationType type, String targetId) {
        return session == null ? 0 : session.clearUnread(type, targetId);
    }

    /** Sends a text message; false when not connected. */
    boolean sendText(Conversation.ConversationType type, String targetId, String text) {
        return session != null && session.send(type, targetId, TextMessage.obtain(text)) != null;
    }

    @Override
    public void onMessage(Message message) {
        onMain(() -> {
            ConversationActivity shown = shownConversation;
            if (shown != null && shown.shows(message)) {
                markRead(message.getConversationType(), message.getTargetId());
                shown.refresh();
            }
            if (receiveMessageListener != null) {
                receiveMessageListener.onReceived(message, 0);
            }
        });
    }

    @Override
    public void onStatus(ConnectionStatus status) {
        onMain(() -> {
            if (connectionStatusListener != null) {
                connectionStatusListener.onChanged(status);
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
