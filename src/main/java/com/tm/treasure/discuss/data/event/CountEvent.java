/*
 * Event object carrying a single integer count.
 */
package com.tm.treasure.discuss.data.event;

public final class CountEvent {

  public int count;
}
