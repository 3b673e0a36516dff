/*
 * Holds two mutable strings, key and value, which are set together at construction.
 */
package com.tm.treasure.mining.modle;

public final class NameValuePair {
	public String key, value;

	public NameValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
