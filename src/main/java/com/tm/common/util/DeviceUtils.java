/*
 * Reads device identifiers, screen metrics and network addresses, keeping each result in a public
 * static field that later calls return as is. The imei, imsi and Android id are also stored in the
 * "device_info_sp" SharedPreferences, so values, including generated random ones, survive process
 * restarts. A value is looked up in memory first, then in preferences, then from the system
 * service, with a random id or a fixed address string as the last resort. The MAC and IP lookups
 * have no preference backing and cache their fallback strings too, so once a fallback is cached
 * the system is not asked again in that process.
 */
package com.tm.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

/**
 * Description: 设备信息工具类.
 */
public final class DeviceUtils {
	/**
	 * Empty or null string fields and zero screen sizes mean "not yet looked up"; any other value
	 * short-circuits the matching getter.
	 */
	public static String imei;
	public static String imsi;
	public static String androidId;
	public static String macAddress;
	public static String ipAddress;
	public static int screenHeight;
	public static int screenWidth;

    /**
     * 获取手机屏幕的虚拟像素密度
     */
	public static float getDensity(Context context) {
		WindowManager WM = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		DisplayMetrics outMetrics = new DisplayMetrics();
		WM.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.density;
	}

    /**
     * 手机屏幕宽度
     */
	@SuppressWarnings("deprecation") 
	public static int getScreenWidth(Context context) {
		// The first measured width is returned for the rest of the process; a display that truly
		// reports 0 is measured again on every call.
		if (DeviceUtils.screenWidth != 0) {
			return DeviceUtils.screenWidth;
		} else {
			return DeviceUtils.screenWidth = ((WindowManager) context.getSystemService(
			                Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		}
	}

    /**
     * 手机屏幕高度
     */
	@SuppressWarnings("deprecation") 
	public static int getScreenHeight(Context context) {
		if (DeviceUtils.screenHeight != 0) {
			return DeviceUtils.screenHeight;
		} else {
			return DeviceUtils.screenHeight = ((WindowManager) context.getSystemService(
			                Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		}
	}

    /**
     * DP转PX
     */
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for positive input: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

    /**
     * 获取手机imei号
     */
	public static String getImei(Context context) {
		if (!TextUtils.isEmpty(imei)) {
			return imei;
		} else {
			// Preferences are checked before the telephony service, so an id stored by an earlier
			// run, real or random, keeps priority over a fresh query.
			SharedPreferences sPreferences = context.getSharedPreferences("device_info_sp", Context.MODE_PRIVATE);
			imei = sPreferences.getString("imei", "");
			if (TextUtils.isEmpty(imei)) {
				try {
				    // A failure here, for example a SecurityException when the phone-state
				    // permission is missing, is caught, and the finally block still supplies and
				    // saves an id.
				    imei = ((TelephonyManager) context.getSystemService(
                                    Context.TELEPHONY_SERVICE)).getDeviceId();
					DeviceUtils.imei = imei;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block runs on success and after the catch, so the id written to
					// preferences is either the device value or a 15-digit random substitute.
					if (TextUtils.isEmpty(imei)) {
						imei = generateRandomId15();
					}
					sPreferences.edit().putString("imei", imei).apply();
				}
			}
			return imei;
		}
	}

    /**
     * 获取手机imsi号
     */
	public static String getImsi(Context context) {
		if (!TextUtils.isEmpty(imsi)) {
			return imsi;
		} else {
			SharedPreferences sPreferences = context.getSharedPreferences("device_info_sp", Context.MODE_PRIVATE);
			imsi = sPreferences.getString("imsi", "");
			// Same memory, preferences, system, random order as getImei, using the subscriber id.
			if (TextUtils.isEmpty(imsi)) {
				try {
				    imsi = ((TelephonyManager) context.getSystemService(
                                    Context.TELEPHONY_SERVICE)).getSubscriberId();
					DeviceUtils.imsi = imsi;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (TextUtils.isEmpty(imsi)) {
						imsi = generateRandomId15();
					}
					sPreferences.edit().putString("imsi", imsi).apply();
				}
			}
			return imsi;
		}
	}

    /**
     * 获取手机android id号
     */
	public static String getAndroidId(Context context) {
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		} else {
			SharedPreferences sPreferences = context.getSharedPreferences("device_info_sp", Context.MODE_PRIVATE);
			androidId = sPreferences.getString("android_id", "");
			if (TextUtils.isEmpty(androidId)) {
				try {
				    androidId = Settings.Secure.getString(context.getContentResolver(),
				                                      Settings.Secure.ANDROID_ID);
					DeviceUtils.androidId = androidId;
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// Only a generated random id is written to preferences; a real ANDROID_ID is
					// kept in the static field and read from Settings again in each new process.
					if (TextUtils.isEmpty(androidId)) {
						androidId = generateRandomId16();
						sPreferences.edit().putString("android_id", androidId).apply();
					}
				}
			}
			return androidId;
		}
	}
	
	/**
	 * Because dataType is fixed to "num", each of the 15 positions gets a digit 0-9, so the result
	 * is 15 decimal digits and may start with 0.
	 */
	private static String generateRandomId15() {
	    int length = 15;
	    String dataType = "num";
	    
		Random random = new Random();
		String randomString = "";
		for (int i = 0; i < length; i++) {
			random.nextInt(2);
			if ("char".equalsIgnoreCase(dataType)) {
				randomString += (char) ((random.nextInt(2) % 2 == 0 ? 'A' : 'a')
				                + random.nextInt(26));
			} else if ("num".equalsIgnoreCase(dataType)) {
				randomString += String.valueOf(random.nextInt(10));
			}
		}
		return randomString;
	}

	private static String generateRandomId16() {
	    int length = 16;
	    
		Random random = new Random();
		String randomString = "";
		for (int i = 0; i < length; i++) {
			// A coin flip per position chooses a letter or a digit, so the 16 characters mix both.
			String dataType = (random.nextInt(2) % 2 == 0) ? "char" : "num";
			if ("char".equalsIgnoreCase(dataType)) {
				// A second coin flip picks the base 'A' or 'a', and adding 0-25 gives an upper or
				// lower case letter.
				randomString += (char) ((random.nextInt(2) % 2 == 0 ? 'A' : 'a')
				                + random.nextInt(26));
			} else if ("num".equalsIgnoreCase(dataType)) {
				randomString += String.valueOf(random.nextInt(10));
			}
		}
		return randomString;
	}

    /**
     * 获取手机mac号
     */
	public static String getMacAddress() {
		if (!TextUtils.isEmpty(macAddress))  {
			return macAddress;
		}
		
		try {
		    List<NetworkInterface> interfaces = Collections.list(
                                    NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
			    // Only the interface named wlan0 is read; any other interface is ignored even if
			    // it has a hardware address.
			    if (intf.getName().equalsIgnoreCase("wlan0")) {
			        byte[] mac = intf.getHardwareAddress();
			        // A wlan0 without a hardware address returns "" without caching, so the next
			        // call scans the interfaces again.
			        if (mac == null) {
			            return "";
			        }
			        
			        StringBuilder buffer = new StringBuilder();
			        for (byte aMac : mac) {
			            // %02X on a Byte prints the unsigned value, so byte -1 becomes "FF"; bytes
			            // 0x0A and 0x1B become "0A:1B:" before the trailing colon is cut to give
			            // "0A:1B".
			            buffer.append(String.format("%02X:", aMac));
			        }
                  	if (buffer.length() > 0) {
                  		buffer.deleteCharAt(buffer.length() - 1);
                  	}
                  
                  	macAddress = buffer.toString();
			        return macAddress;
			    }
			}
		} catch (Exception ex) {
		    
		}
		
		// Reached when no wlan0 exists or the scan threw; the fixed string is cached, so later
		// calls return it without scanning.
		macAddress = "02:00:00:00:00:00";
		return macAddress;
	}
	
	/**
	 * 获取ip
	 */
	public static String getIpAddress(Context context) {
		if (!TextUtils.isEmpty(ipAddress)) {
			return ipAddress;
		}
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.
                                                        getApplicationContext().
                                                        getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			// On mobile data the first non-loopback IPv4 address of any interface is taken, in
			// enumeration order.
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				try {
					for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
						NetworkInterface intf	= en.nextElement();
						for (Enumeration<InetAddress> ips = intf.getInetAddresses(); ips.hasMoreElements();) {
							InetAddress ip = ips.nextElement();
							if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
								ipAddress = ip.getHostAddress();
								return ipAddress;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifiManager = (WifiManager) context.getApplicationContext().
                                                                getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddr = wifiInfo.getIpAddress();
				ipAddress = (ipAddr & 0xFF) + "."
					+ ((ipAddr >> 8) & 0xFF) + "."
					+ ((ipAddr >> 16) & 0xFF) + "."
					+ (ipAddr >> 24 & 0xFF);
				return ipAddress;
			}
		}
		
		// No active connection, another network type, or no IPv4 match all end here, and the fixed
		// string stays cached for the process.
		ipAddress = "203.0.113.10";
		return ipAddress;
	}
}
