package com.tm.treasure.mining.modle;

import java.util.ArrayList;

/**
 * The lists start empty rather than null, so callers can add or iterate without a null check;
 * awards stays null until set.
 */
public final class AppListResult {
	public ArrayList<LocalAppModel> localApps = new ArrayList<>();
	public ArrayList<AppInfoModel> remoteApps = new ArrayList<>();
	public String[] awards;
	public boolean marqueeOnly;
}
