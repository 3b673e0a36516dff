/*
 * Shows the private and notification unread counts held by UnreadCountManager, once on start and
 * again on every CountEvent. The event carries nothing used here; the counts are read fresh from
 * the manager each time.
 */
package com.tm.treasure.me.presenter;

import android.app.Activity;
import android.content.Intent;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.discuss.data.event.CountEvent;
import com.tm.treasure.me.notify.UnreadCountManager;
import com.tm.treasure.me.view.MessageFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Title:   消息: private chats and notifications, each tab badged with its unread count.
 */
public class MyMessageActivity extends ActivityPresenter<MessageFragment> {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyMessageActivity.class));
    }

    @Override
    protected final Class<MessageFragment> getDelegateClass() {
        return MessageFragment.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        setTitle("消息");
        // Without this call the tabs stay unbadged until the first CountEvent.
        showUnreadCounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CountEvent event) {
        showUnreadCounts();
    }

    private void showUnreadCounts() {
        UnreadCountManager counts = UnreadCountManager.getInstance();
        delegate.setMessageCount(counts.privateUnreadCount);
        // The notification tab takes serverCount and the private tab takes privateUnreadCount.
        delegate.setNotifyCount(counts.serverCount);
    }
}
