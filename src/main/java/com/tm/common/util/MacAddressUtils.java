/*
 * Returns the hardware address of the eth1 interface, falling back to wlan0, as uppercase
 * colon-separated hex pairs such as "0A:1B:2C:3D:4E:5F", or "" when neither interface or its
 * address exists or the lookup fails.
 */
package com.tm.common.util;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Description: mac地址工具类.
 */
public final class MacAddressUtils {

    /**
     * 获取eth1网卡的mac地址，不存在时取wlan0
     */
	public static String getEthernetMac() {
		try {
			StringBuffer buffer = new StringBuffer();
			NetworkInterface nif = NetworkInterface.getByName("eth1");
			if (nif == null) {
				nif = NetworkInterface.getByName("wlan0");
			}
			if (nif == null) {
				return "";
			}
			
			byte[] mac = nif.getHardwareAddress();
			if (mac == null) {
				return "";
			}
			for (byte aMac : mac) {
			    // %02X prints each byte unsigned with two digits; the trailing colon is cut after
			    // the loop.
			    buffer.append(String.format("%02X:", aMac));
			}
	      	if (buffer.length() > 0) {
	      		buffer.deleteCharAt(buffer.length() - 1);
	      	}
	      
			return buffer.toString();
		} catch (SocketException e) {
		    e.printStackTrace();
		}
		return "";
	}
}
