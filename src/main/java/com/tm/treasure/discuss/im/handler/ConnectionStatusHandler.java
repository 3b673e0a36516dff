package com.tm.treasure.discuss.im.handler;

import com.tm.treasure.discuss.data.event.KickedOfflineEvent;

import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * The IM connection's status: when the user is logged in on another device, the open screens
 * show the offline dialog (ActivityPresenter takes the KickedOfflineEvent).
 */
public final class ConnectionStatusHandler {

    public static void handleConnectionStatus(ConnectionStatus status) {
        if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            EventBus.getDefault().post(new KickedOfflineEvent());
        }
    }
}
