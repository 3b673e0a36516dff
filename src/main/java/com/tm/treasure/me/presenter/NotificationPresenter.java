/*
 * Drives the notification list: page requests from the list view are sent to MeApiClient as JSON,
 * and the answers come back through onNext keyed by an action string. A notice/queryByMemberId
 * result is parsed with Gson into NotificationMsg items and handed to the list. A notice/batchRead
 * result marks every loaded item read, lowers the unread counter and disables the read-all button.
 * A UserId event from the EventBus marks the item with the matching id as read. The client and
 * both listeners are set up in onViewReady, so requests start only after that.
 */
package com.tm.treasure.me.presenter;

import android.view.View;

import com.google.gson.Gson;
import com.tm.common.util.CollectionUtils;
import com.tm.mvpbase.databind.DataBinder;
import com.tm.mvpbase.databind.DataBindFragment;
import com.tm.mvpbase.view.BaseListView;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.bean.UserId;
import com.tm.treasure.me.model.NotificationMsg;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.model.dto.NotificationList;
import com.tm.treasure.me.net.MeApiClient;
import com.tm.treasure.me.notify.UnreadCountManager;
import com.tm.treasure.me.view.NotifyMsgListFragment;
import com.tm.treasure.me.view.adapter.NotificationMsgAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationPresenter extends DataBindFragment<NotifyMsgListFragment>
        implements View.OnClickListener, HttpOnNextListener {

    /**
     * Created in onViewReady with this fragment as the callback, so both page and read-all
     * responses arrive in onNext and onError here.
     */
    private MeApiClient notificationRequest;

    @Override
    public final DataBinder createBinder() {
        // No binder: data reaches the view through delegate.showData instead.
        return null;
    }

    @Override
    protected final Class<NotifyMsgListFragment> getViewClass() {
        return NotifyMsgListFragment.class;
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        EventBus.getDefault().register(this);
        notificationRequest = new MeApiClient(this, delegate.getActivity());

        delegate.setClickListeners(this, R.id.txt_read_all);

        delegate.listener = new BaseListView.OnPageLoadListener() {
            @Override
            public final void onLoadPage(int page, int rows) {
                // The body is {memberId, start, limit}, with start set to the page index from the
                // list view and limit to the page size; for example, page 2 with 20 rows sends
                // start 2 and limit 20. A JSONException only leaves a field out, and the request
                // is still sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("memberId", UserInfo.getInstanceOrLogin().userId);
                    jsonObject.put("start", page);
                    jsonObject.put("limit", rows);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notificationRequest.getNotificationList(jsonObject.toString());
            }
        };

        ((NotificationMsgAdapter) delegate.getAdapter()).listener =
                new NotificationMsgAdapter.OnActionListener() {
                    @Override
                    public final void onItemClick(NotificationMsg message) {
                        NotificationDetailActivity.start(getActivity(), message);
                    }
                };

    }

    @Override
    public final void onNext(String result, String action) {
        // The action string names the API path that answered and selects the handling; unknown
        // actions are ignored.
        switch (action) {
            case "notice/queryByMemberId":
                Gson gson = new Gson();
                // Each ListBean is turned into a NotificationMsg by transform(); a null or empty
                // list still reaches showData, as an empty list.
                NotificationList notificationList = gson.fromJson(result, NotificationList.class);
                List<NotificationMsg> newItems = new ArrayList<>();
                List<NotificationList.ListBean> listBeans = notificationList.getList();
                if (!CollectionUtils.isEmpty(listBeans)) {
                    for (int i = 0; i < listBeans.size(); i++) {
                        newItems.add(listBeans.get(i).transform());
                    }
                }
                delegate.showData(newItems);
                break;
            case "notice/batchRead":
                //刷新UI
                markAllRead();
                break;
            default:
                break;
        }
    }

    private void markAllRead() {
        // Works on the adapter's own data list, so items change in place and refreshAdapter
        // redraws them.
        List<NotificationMsg> messageList = delegate.getAdapter().getData();
        if (!CollectionUtils.isEmpty(messageList)) {
            for (int i = 0; i < messageList.size(); i++) {
                messageList.get(i).isRead = true;
            }
        }
        delegate.refreshAdapter();
        // Lowers the unread counter by the manager's whole serverCount, since all notifications
        // are now read.
        UnreadCountManager.getInstance().decrementCount(2,
                UnreadCountManager.getInstance().serverCount);

        // The button switches to 全部已读 and is disabled, so read-all can't be sent again while it
        // stays that way.
        delegate.readAllView.setText("全部已读");
        delegate.readAllView.setEnabled(false);
    }

    @Override
    public final void onError(ApiException ex, String action) {
        //提示错误了
        delegate.showError(ex);
    }

    //收到事件推送
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(UserId event) {
        // Compares each message id with the event's userId; every match is marked read and the
        // adapter redrawn, and with no match the list is unchanged.
        long userId = event.userId;
        List<NotificationMsg> messageList = delegate.getAdapter().getData();
        for (int i = 0; i < messageList.size(); i++) {
            NotificationMsg message = messageList.get(i);
            if (message.id == userId) {
                message.isRead = true;
                delegate.refreshAdapter();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.txt_read_all) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The read-all body carries only the user id; the list changes only after the
                // server answers with notice/batchRead in onNext.
                jsonObject.put("userId", UserInfo.getInstanceOrLogin().userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notificationRequest.readAllNotify(jsonObject.toString());
        }
    }
}
