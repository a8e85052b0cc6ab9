// Stand-in for the Tencent Weibo Java SDK's Utils (com.tencent.weibo.utils.Utils), which no
// package registry serves; only the IP formatting the app uses.
package com.tencent.weibo.utils;

public class Utils {

	/**
	 * Formats an IPv4 address held as Android's WifiInfo gives it (first octet in the low byte),
	 * e.g. 0x0100007F becomes "127.0.0.1".
	 */
	public static String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
	}
}
