package com.tm.treasure.discuss.data.event;

/**
 * A private chat is being opened; targetId is the user it is with.
 */
public final class ChatOpenedEvent {

  /**
   * Set by ImManager.startPrivateChat before the chat screen starts.
   */
  public String targetId;
}
