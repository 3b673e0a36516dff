/*
 * Event object carrying a single integer value.
 */
package com.tm.treasure.discuss.data.event;

public final class IndexEvent {

  public int value;
}
