/*
 * Reports whether an active network is connected, plus this app's version code and package name,
 * taken from the context that TimeApplication.getAppContext() returns. Failures end in default
 * results rather than exceptions: false, 0 or null.
 */
package com.tm.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tm.treasure.TimeApplication;

/**
 * Description: 系统工具类.
 */
public final class SystemUtils {
    
    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
    	boolean bConnected = false;
    	try {
    		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    		if (cm != null) {
    			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    			// Both isConnected and an explicit CONNECTED state are required; a null network
    			// info means no active network and gives false.
    			bConnected = (networkInfo != null
    					&& networkInfo.isConnected()
    					&& networkInfo.getState() == NetworkInfo.State.CONNECTED);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return bConnected;
    }

    /**
     * @return 当前应用版本号
     */
	public static int getVersionCode() {
		int versionCode = 0;
		try {
	        // TimeApplication.getAppContext() must already return a context; the version code
	        // falls back to 0 when the package lookup fails.
	        Context context = TimeApplication.getAppContext();
	        PackageInfo packageInfo = TimeApplication.getAppContext().getPackageManager()
	                                        .getPackageInfo(context.getPackageName(),
	                                                        PackageManager.GET_CONFIGURATIONS);
	        versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        
        } 
	    return versionCode;
    }
	
	/**
	 * @return 当前应用包名
	 */
	public static String getPackageName() {
		String packageName = null;
		try {
	        // If the package lookup fails, packageName stays null and null is returned.
	        Context context = TimeApplication.getAppContext();
	        PackageInfo packageInfo = context.getPackageManager()
	                                        .getPackageInfo(context.getPackageName(),
	                                                        PackageManager.GET_CONFIGURATIONS);
	        packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
        
        } 
	    return packageName;
    }
}
