/*
 * Shows one notification passed in the intent: its title, content, time and an optional invite
 * code that can be copied to the clipboard. On opening, it sends the notification id to the detail
 * endpoint. A successful reply lowers the unread count if the message had been unread, and posts a
 * UserId event carrying the notification id to EventBus subscribers. The screen title is a fixed
 * system administrator label.
 */
package com.tm.treasure.me.presenter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tm.mvpbase.databind.DataBindActivity;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.bean.UserId;
import com.tm.treasure.me.model.NotificationMsg;
import com.tm.treasure.me.net.MeApiClient;
import com.tm.treasure.me.notify.UnreadCountManager;
import com.tm.treasure.me.view.NotifyDetailFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title:消息详情
 */
public class NotificationDetailActivity extends DataBindActivity<NotifyDetailFragment> implements View.OnClickListener, HttpOnNextListener {

    private NotificationMsg notification;
    private MeApiClient apiClient;

    public static void start(Context context, NotificationMsg notification) {
        Intent intent = new Intent(context, NotificationDetailActivity.class);
        intent.putExtra("notificationMsg", notification);
        context.startActivity(intent);
    }
    @Override
    protected final Class<NotifyDetailFragment> getDelegateClass() {
        return NotifyDetailFragment.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        apiClient = new MeApiClient(this, this);
        setTitle("系统管理员");
        notification = (NotificationMsg) getIntent().getSerializableExtra("notificationMsg");
        delegate.titleView.setText(notification.title);
        delegate.contentView.setText(notification.content);
        delegate.timeView.setText(notification.time);
        // The invite code row is shown only when the notification carries a code; the copy button
        // reads the same field.
        if (TextUtils.isEmpty(notification.invateCode)) {
            delegate.inviteCodeLayout.setVisibility(View.GONE);
        } else {
            delegate.inviteCodeLayout.setVisibility(View.VISIBLE);
            delegate.inviteCodeView.setText("邀请码: " + notification.invateCode);
        }
        // The request body is {"id": notification.id}. If put fails, the empty object is still
        // sent.
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", notification.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiClient.getNotifyMsgDetail(obj.toString());
        delegate.setClickListeners(this, R.id.txt_copy);
    }

    @Override
    public void onNext(String resultData, String method) {
        // The decrement happens only for notifications that arrived unread, whatever the method
        // string of the response.
        if (!notification.isRead) {
            UnreadCountManager.getInstance().decrementCount(2, 1);
        }
        /** 消息标志已读，需要刷新界面 */
        UserId userId = new UserId();
        // The notification id travels in the event's userId field.
        userId.userId = notification.id;
        EventBus.getDefault().post(userId);
    }

    @Override
    public void onError(ApiException e, String method) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_copy:
                // Copies the bare invite code, without the label shown in the view.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(notification.invateCode);
                delegate.showToast("复制成功");
                break;
        }
    }
}
