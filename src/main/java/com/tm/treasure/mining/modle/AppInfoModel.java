/*
 * Fills an AppInfoModel from one server JSON app entry. ADAppInfo.parseJson reads its part first.
 * Package, icon, origin, download URL, MD5 and multiple are then layered on, and a local APK save
 * path is derived.
 */
package com.tm.treasure.mining.modle;

import android.graphics.drawable.Drawable;

import com.tm.common.util.FileUtils;
import com.tm.netapi.AppContextHolder;
import com.tm.treasure.yyb.ADAppInfo;

import java.io.File;

import org.json.JSONObject;

public class AppInfoModel extends ADAppInfo {
	private static final long serialVersionUID = -4035427235798879053L;

	public String org;
	public String iconUrl;
	public boolean needUpdate;
	public Drawable icon;

	@Override
	public Object parseData(JSONObject response) {
		return parseAppInfo(response);
	}

	public AppInfoModel parseAppInfo(final JSONObject item) {
		super.parseJson(item);
		key = item.optString("pkg_name");
		iconUrl = item.optString("icon_url");
		org = item.optString("apk_org");
		url = item.optString("apk_url");
		MD5 = item.optString("apk_md5").toLowerCase();
		multiple = item.optInt("multiple");
		// Runs after super.parseJson, so appName and appVersion hold whatever values that call
		// left; "Foo" and "1.2" give Foo_1.2.apk in the download directory.
		setSavePath(new File(FileUtils.getDownloadDir(AppContextHolder.context), appName + "_" + appVersion + ".apk")
								.getAbsolutePath());
		return this;
	}
}
