package com.tm.treasure.discuss.data.event;

/**
 * Event carrying a single token string.
 */
public final class TokenEvent {

  public String token;
}
