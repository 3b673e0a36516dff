/*
 * Connects the current user to RongIM chat, clears local chat state on logout, and opens group or
 * private chat screens. connect first asks the server for a token through DiscussApiClient. The
 * reply listener then passes that token to RongIM.connect, and on success reloads cached groups
 * and unread counts. logout empties three tables of the shared DiscussStore session and resets the
 * UserInfoEngine caches and unread counters before logging out of RongIM. startPrivateChat records
 * the target in ChatManager and posts a ChatOpenedEvent before the chat screen opens.
 */
package com.tm.treasure.discuss.im;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.discuss.DiscussStore;
import com.tm.treasure.discuss.data.event.ChatOpenedEvent;
import com.tm.treasure.discuss.im.manager.ChatManager;
import com.tm.treasure.discuss.im.manager.UserInfoEngine;
import com.tm.treasure.discuss.net.DiscussApiClient;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.notify.UnreadCountManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ImManager {

    /**
     * Created lazily by getInstance, which checks twice and locks on the class so that only one
     * thread builds it.
     */
    private static ImManager instance;
    /**
     * Built on the first connect call and reused afterwards, so every token request reports to the
     * same listener.
     */
    private HttpOnNextListener listener;
    static final String TAG = ImManager.class.getSimpleName();

    public static ImManager getInstance() {

        if (null == instance) {
            synchronized (ImManager.class) {
                if (null == instance) {
                    instance = new ImManager();
                }
            }
        }
        return instance;
    }


    public static void connectCurrentUser() {
        // Sends the logged-in user's wid, name and head URL as the token request fields.
        getInstance().connect(UserInfo.getInstanceOrLogin().wid, UserInfo.getInstanceOrLogin().name, UserInfo.getInstanceOrLogin().headUrl);
    }


    public final void connect(String userId, String name, String headerUrl) {

        if (listener == null) {
            listener = new HttpOnNextListener() {
                @Override
                public final void onNext(String response, String method) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getJSONObject throws a JSONException when "userToken" is absent (an error
                        // reply), which is caught below.
                        final String token = jsonObject.getJSONObject("userToken").optString("token");
                        // optString does not throw when token itself is missing inside userToken;
                        // whatever it returns is passed to RongIM.
                        RongIM.connect(token, new RongIMClient.ConnectCallback() {
                            @Override
                            public void onSuccess(String userId) {
                                // These reloads run only after RongIM accepts the token, so the
                                // group cache and unread totals belong to the connected user.
                                UserInfoEngine.getInstance().getCachedGroups();
                                UnreadCountManager.getInstance().refreshUnreadCounts();

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                            }

                            @Override
                            public void onTokenIncorrect() {
                                // A rejected token starts a fresh server request with the current
                                // user's data, and each further rejection requests again.
                                connect(UserInfo.getInstanceOrLogin().wid, UserInfo.getInstanceOrLogin().name, UserInfo.getInstanceOrLogin().headUrl);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public final void onError(ApiException e, String method) {
                }

            };
        }

        // A new client is made on each call, but it reports to the shared listener.
        DiscussApiClient discussApiClient = new DiscussApiClient(listener, null);
        JSONObject jsonObject = new JSONObject();
        // If put throws, the error is printed and whatever fields were already set are still sent.
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("name", name);
            jsonObject.put("portraitUri", headerUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        discussApiClient.requestToken(jsonObject.toString());
    }

    //用户退出
    public static void logout() {
        // DiscussStore.instance must already be set, or these table calls fail.
        DiscussStore store = DiscussStore.instance;
        store.database.groupDao.deleteAll();
        store.database.groupMemberDao.deleteAll();
        store.database.searchMemberDao.deleteAll();
        UserInfoEngine engine = UserInfoEngine.getInstance();
        // Counters, cached groups and the user cache are reset, so a user who logs in next does
        // not see this user's data.
        engine.cachedCount = 0;
        engine.cachedGroups.clear();
        engine.totalUnreadCount = 0;
        if (engine.userCache != null) {
            engine.userCache.clear();
        }
        UnreadCountManager unreadCountManager = UnreadCountManager.getInstance();
        // Both unread counts are set to -1 before the static manager reference is cleared.
        unreadCountManager.groupUnreadCount = -1;
        unreadCountManager.privateUnreadCount = -1;
        UnreadCountManager.instance = null;
        // The RongIM logout runs only after all local data has been cleared.
        RongIM.getInstance().logout();
    }

    public static void startGroupChat(Activity activity, String targetId, String title) {
        RongIM.getInstance().startGroupChat(activity, targetId, title);
    }

    public static void startPrivateChat(Activity activity, String targetId, String title) {
        // The session is stored and the event posted before the Rong screen opens, so listeners
        // already know the target id.
        ChatManager.ChatSession chatSession = new ChatManager.ChatSession();
        chatSession.targetId = targetId;
        ChatManager.getInstance().chatSession = chatSession;
        ChatOpenedEvent event = new ChatOpenedEvent();
        event.targetId = targetId;
        EventBus.getDefault().post(event);
        RongIM.getInstance().startPrivateChat(activity, targetId, title);
    }

    public static void startGroupConversation(Activity activity, String targetId, String title, String type) {
        String context = activity.getApplicationInfo().packageName;
        Uri uri = Uri.parse("rong://" + context).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title)
                .appendQueryParameter("type", type).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }


}
