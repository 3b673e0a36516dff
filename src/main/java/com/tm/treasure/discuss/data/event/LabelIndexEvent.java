/*
 * Event pairing a label with an index; post builds one and sends it on the default EventBus.
 */
package com.tm.treasure.discuss.data.event;

public final class LabelIndexEvent {

  public String label;

  public int index;

  public static void post(String label, int index) {
    LabelIndexEvent event = new LabelIndexEvent();
    event.label = label;
    event.index = index;
    org.greenrobot.eventbus.EventBus.getDefault().post(event);
  }
}
