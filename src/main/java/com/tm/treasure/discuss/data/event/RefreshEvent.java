/*
 * Event with no fields; post sends a new instance on the default EventBus.
 */
package com.tm.treasure.discuss.data.event;

public final class RefreshEvent {

  public static void post() {
    RefreshEvent event = new RefreshEvent();
    org.greenrobot.eventbus.EventBus.getDefault().post(event);
  }
}
