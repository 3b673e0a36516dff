package com.tm.treasure.discuss.data.event;

public final class GroupUnreadEvent {

  public int value;

  /**
   * Posts a GroupUnreadEvent carrying the given value on the shared event bus.
   */
  public static void post(int value) {
    GroupUnreadEvent event = new GroupUnreadEvent();
    event.value = value;
    // A new event is built on every call, so subscribers never share an instance.
    org.greenrobot.eventbus.EventBus.getDefault().post(event);
  }
}
