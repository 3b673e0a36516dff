/*
 * Plain data holder for one installed app. InstalledAppScanner fills it from PackageInfo,
 * SaveAppsTask adds the MD5, and LocalAppCache stores it. MiningPresenter sends key and verCode to
 * the server as pkgName and verCode. It also matches key against the server apps to leave out
 * those already installed.
 */
package com.tm.treasure.mining.modle;

/**
 * An installed app that can be mined (a row of LOCAL_APP_MODEL), keyed by its package name;
 * index is its place in the app list.
 */
public class LocalAppModel {
	public String key;
	public int index;
	public String appName;
	public byte[] iconByte;
	/**
	 * InstalledAppScanner sets this to 1 for every newly scanned app.
	 */
	public int multiple;
	/**
	 * Null on a fresh scan; SaveAppsTask fills it only while it is empty.
	 */
	public String MD5;
	public int verCode;
	/**
	 * Apk size in bytes from File.length, or 0 when there is no path or no file.
	 */
	public long fileSize;
	/**
	 * The apk's sourceDir; SaveAppsTask hashes this file.
	 */
	public String fileInatallPath;

	/**
	 * No-argument constructor, which leaves every field at its default (null or 0).
	 */
	public LocalAppModel() {
	}

	public LocalAppModel(String key, int index, String appName, byte[] iconByte, int multiple, String MD5,
			int verCode, long fileSize, String fileInatallPath) {
		this.key = key;
		this.index = index;
		this.appName = appName;
		this.iconByte = iconByte;
		this.multiple = multiple;
		this.MD5 = MD5;
		this.verCode = verCode;
		this.fileSize = fileSize;
		this.fileInatallPath = fileInatallPath;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public byte[] getIconByte() {
		return iconByte;
	}

	public void setIconByte(byte[] iconByte) {
		this.iconByte = iconByte;
	}

	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	public String getMD5() {
		return MD5;
	}

	public void setMD5(String MD5) {
		this.MD5 = MD5;
	}

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileInatallPath() {
		return fileInatallPath;
	}

	public void setFileInatallPath(String fileInatallPath) {
		this.fileInatallPath = fileInatallPath;
	}
}
