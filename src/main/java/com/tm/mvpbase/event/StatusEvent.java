/*
 * Carries a status code and a success flag; post builds one and sends it on the default EventBus
 * to each registered subscriber of this type.
 */
package com.tm.mvpbase.event;

import org.greenrobot.eventbus.EventBus;

public final class StatusEvent {
    public boolean success;
    public int code;

    public static void post(int code, boolean success) {
        StatusEvent event = new StatusEvent();
        event.success = success;
        event.code = code;
        EventBus.getDefault().post(event);
    }
}
