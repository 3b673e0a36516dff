package com.tm.treasure.discuss.data.event;

/**
 * Event carrying a single url string.
 */
public final class PrivateMessageEvent {

  public String url;
}
