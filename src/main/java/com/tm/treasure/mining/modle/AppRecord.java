package com.tm.treasure.mining.modle;

/**
 * Plain holder; type and count default to 0 when never set.
 */
public final class AppRecord {

	public String name;
	public int type, count;
}
