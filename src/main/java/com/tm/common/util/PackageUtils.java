/*
 * Wraps PackageManager queries: the installed package list, the channel string from the app's
 * manifest meta-data, whether an APK file can be parsed, and finding an installed package by name.
 * Lookups answer with an empty list or null instead of failing on missing data, except
 * getInstalledPackages, which lets PackageManager exceptions through.
 */
package com.tm.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 应用包信息工具类.
 */
public final class PackageUtils {
	
	/**
	 * 获取所有已安装的应用，出现获取不到数据时会抛异常
	 */
	public static List<PackageInfo> getInstalledPackages(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// The results are copied into a new list, so callers always get a modifiable list, empty
		// when the manager returns null or nothing.
		List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
		List<PackageInfo> packageInfoList = new ArrayList<PackageInfo>();
		if (installedPackages != null && installedPackages.size() != 0) {
			packageInfoList.addAll(installedPackages);
		}
		return packageInfoList;
	}
	
	/**
	 * 获取渠道号
	 */
	public static String getChannel(Context context) {
		return (context == null ? null : getMetaData(context, "UMENG_CHANNEL"));
	}
	
	/**
	 * 从AndroidManifest.xml 文件中获取指定名字数据
	 */
	private static String getMetaData(Context context, String key) {
		String ret = null;
		if (context == null || TextUtils.isEmpty(key)) {
			return null;
		}
		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(),
				                                                       PackageManager.GET_META_DATA);
				if (ai != null && ai.metaData != null) {
					// Bundle.getString returns null when the key is absent or its value is not a
					// string, so a numeric channel value comes back null.
					ret = ai.metaData.getString(key);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 检查apk 包是否可用
	 * 
	 * @param path apk 文件路径
	 */
	@SuppressLint("SdCardPath") 
	public static boolean isArchiveValid(String path, Context context) {
		boolean valid = false;
		// Paths under "/data/data/" are reported invalid without parsing; any other non-empty path
		// is valid only if the package manager can read archive info from it.
		if (!TextUtils.isEmpty(path) && !path.startsWith("/data/data/")) {
			valid = (context.getPackageManager().getPackageArchiveInfo(path,
			                                                           PackageManager.GET_ACTIVITIES) != null);
		}
		return valid;
	}
	
	/**
	 * 检查指定应用是否已安装
	 * 
	 * @param packageName 应用包名
	 */
	public static PackageInfo findPackageInfo(Context context, String packageName) {
		if (context == null || packageName == null) {
			return null;
		}
		// Each call fetches the full installed list and scans it linearly; the result is null when
		// no package name matches exactly.
		List<PackageInfo> installedPackages = getInstalledPackages(context);
		for (PackageInfo packageInfo : installedPackages) {
			if (packageInfo.packageName.equals(packageName)) {
				return packageInfo;
			}
		}
		return null;
	}
}
