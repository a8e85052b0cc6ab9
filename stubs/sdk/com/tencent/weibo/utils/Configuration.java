// Stand-in for the Tencent Weibo Java SDK's Configuration (com.tencent.weibo.utils.Configuration),
// which no package registry serves: the client IP the SDK sends with each post.
package com.tencent.weibo.utils;

public class Configuration {
	public static String wifiIp = "127.0.0.1";
}
