/*
 * Wraps an integer status code in an event object and posts it on the default EventBus, so any
 * registered subscriber can react.
 */
package com.tm.treasure.game.event;

import org.greenrobot.eventbus.EventBus;

/**
 *        @描述     :  事件
 */
public final class StateEvent {

    public int code;

    private StateEvent(int code) {
        this.code = code;
    }

    /**
     * 发送状态事件
     */
    public static void post(int code) {
        StateEvent event = new StateEvent(code);
        EventBus.getDefault().post(event);
    }

}
