/*
 * Serializable record of an id, name, reward, count and time.
 */
package com.tm.treasure.mining.modle;

import java.io.Serializable;

public class NewsPlatform implements Serializable {
	public int id;
	public String name;
	public double reward;
	public int count;
	public int time;
}
