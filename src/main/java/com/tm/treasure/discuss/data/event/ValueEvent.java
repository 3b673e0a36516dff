/*
 * Event object carrying a single integer value.
 */
package com.tm.treasure.discuss.data.event;

public final class ValueEvent {

  public int value;
}
