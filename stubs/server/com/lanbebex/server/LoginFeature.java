package com.lanbebex.server;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Stand-in for the game's login server: 10002, the server list. It names one game server, this
 * machine, with the download and forum URLs and the notification text. A client whose version
 * code is below system property kow2.requiredVersion (default 0) gets reason 20005 with the list.
 */
public class LoginFeature implements Feature {

	public void register(GameServer server) {
		server.on(10002, this::queryServerList);
	}

	void queryServerList(Session session, ChannelBuffer request) {
		int versionCode = request.readInt();
		ChannelBuffer b = versionCode < Integer.getInteger("kow2.requiredVersion", 0)
				? session.failure(20005) : session.success();
		b.writeInt(1);
		Records.writeString(b, "Stand-in");
		Records.writeString(b, StandInServers.HOST);
		Records.writeString(b, "http://" + StandInServers.HOST + "/download");
		Records.writeString(b, "http://" + StandInServers.HOST + "/forum");
		Records.writeString(b, "Welcome. This server runs on this machine.");
		session.send(b);
	}
}
