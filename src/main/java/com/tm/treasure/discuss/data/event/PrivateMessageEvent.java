package com.tm.treasure.discuss.data.event;

/**
 * A private message arrived; targetId is the user it came from.
 */
public final class PrivateMessageEvent {

  /**
   * Null unless whoever posts the event sets it; there is no constructor.
   */
  public String targetId;
}
