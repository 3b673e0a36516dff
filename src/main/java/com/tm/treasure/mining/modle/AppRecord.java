package com.tm.treasure.mining.modle;

/**
 * Plain holder; first and second default to 0 when never set.
 */
public final class AppRecord {

	public String name;
	public int first, second;
}
