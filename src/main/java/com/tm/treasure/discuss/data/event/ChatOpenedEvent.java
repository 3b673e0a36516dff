package com.tm.treasure.discuss.data.event;

/**
 * Event carrying a single token string.
 */
public final class ChatOpenedEvent {

  public String token;
}
