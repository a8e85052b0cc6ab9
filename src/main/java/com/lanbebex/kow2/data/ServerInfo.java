/*
 * Holds server data from the network. unpackagingStatic fills three static strings: download URL,
 * forum URL and notification. Each instance, filled by unpackaging, names one server and its ip.
 */
package com.lanbebex.kow2.data;

import com.lanbebex.game.Utils;

import org.jboss.netty.buffer.ChannelBuffer;

public class ServerInfo {
	
	/**
	 * Public and static, with accessors as well; each stays null until unpackagingStatic runs.
	 */
	public static String						downloadUrl;
	public static String						forumUrl;
	public static String						notification;
	
	private String								name = "";
	private String								ip = "";
	
	/**
	 * Reads three strings in a fixed order: download URL, forum URL, then notification.
	 */
	public static void unpackagingStatic(ChannelBuffer buffer) throws Exception {
		downloadUrl = Utils.getStringFromChannelBuffer(buffer);
		forumUrl = Utils.getStringFromChannelBuffer(buffer);
		notification = Utils.getStringFromChannelBuffer(buffer);
	}
	
	/**
	 * Reads the name string, then the ip string.
	 */
	public void unpackaging(ChannelBuffer buffer) throws Exception {
		name = Utils.getStringFromChannelBuffer(buffer);
		ip = Utils.getStringFromChannelBuffer(buffer);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public static String getDownloadUrl() {
		return downloadUrl;
	}

	public static void setDownloadUrl(String downloadUrl) {
		ServerInfo.downloadUrl = downloadUrl;
	}

	public static String getForumUrl() {
		return forumUrl;
	}

	public static void setForumUrl(String forumUrl) {
		ServerInfo.forumUrl = forumUrl;
	}

	public static String getNotification() {
		return notification;
	}

	public static void setNotification(String notification) {
		ServerInfo.notification = notification;
	}
	
}
