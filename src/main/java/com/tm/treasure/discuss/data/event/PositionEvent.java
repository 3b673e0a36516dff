package com.tm.treasure.discuss.data.event;

public final class PositionEvent {

  public int value;

  /**
   * Posts a PositionEvent carrying the given value on the shared event bus.
   */
  public static void post(int value) {
    PositionEvent event = new PositionEvent();
    event.value = value;
    org.greenrobot.eventbus.EventBus.getDefault().post(event);
  }
}
