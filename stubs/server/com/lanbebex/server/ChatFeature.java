package com.lanbebex.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * Stand-in for the game server's chat: choosing the channel a connection listens to (30087:
 * 0 world, 1 the hero's guild, -1 none) and saying a line (30014), which is pushed (30015) to
 * every connection listening to that channel, the sender's included. A line on the world channel
 * costs a horn; horns refill to horn_recover_max each hour.
 */
public class ChatFeature implements Feature {

	/** ms a hero must wait between two lines */
	public static final long CHAT_INTERVAL = 2000;
	public static final long HORN_RECOVER_PERIOD = 3600000;
	/** lines of a channel sent when a connection joins it */
	public static final int HISTORY_MAX = 30;

	/** the last lines per channel: "w" the world, "g" + guild id a guild */
	private final Map<String, List<String>> history = new HashMap<String, List<String>>();
	private final Map<Integer, Long> lastLineTime = new HashMap<Integer, Long>();

	public void register(GameServer server) {
		server.on(30087, this::updateChatMode);
		server.on(30014, this::chat);
	}

	private static String channel(ServerHero hero, int mode) {
		return mode == 0 ? "w" : "g" + hero.guildId;
	}

	static void recoverHorns(World world, ServerHero hero) {
		long now = System.currentTimeMillis();
		if (now - hero.hornTime >= HORN_RECOVER_PERIOD) {
			hero.hornCount = Math.max(hero.hornCount, world.tables.gameData("horn_recover_max"));
			hero.hornTime = now;
		}
	}

	/**
	 * The horn count and the channel's last lines; a guild channel needs a guild (20009).
	 */
	void updateChatMode(Session session, ChannelBuffer request) {
		ServerHero hero = session.getHero();
		int mode = request.readInt();
		if (mode == 1 && hero.guildId == -1) {
			session.fail(20009);
			return;
		}
		recoverHorns(session.getWorld(), hero);
		session.chatMode = mode == 0 || mode == 1 ? mode : -1;
		List<String> lines = session.chatMode == -1 ? new ArrayList<String>() : lines(channel(hero, mode));
		ChannelBuffer b = session.success();
		b.writeInt(hero.hornCount);
		b.writeInt(lines.size());
		for (String line : lines)
			Records.writeString(b, line);
		session.send(b);
	}

	/**
	 * Says a line on the connection's channel: the new horn count, then the push to the channel.
	 * 20010 not in a channel, 20013 within CHAT_INTERVAL of the last line, 20014 (with the horn
	 * count) no horn left for the world channel.
	 */
	void chat(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		String content = Records.readString(request);
		int mode = session.chatMode;
		if (mode == -1) {
			session.fail(20010);
			return;
		}
		long now = System.currentTimeMillis();
		Long last = lastLineTime.get(hero.id);
		if (last != null && now - last < CHAT_INTERVAL) {
			session.fail(20013);
			return;
		}
		recoverHorns(world, hero);
		if (mode == 0 && hero.hornCount <= 0) {
			session.failWith(20014, hero.hornCount);
			return;
		}
		if (mode == 0)
			hero.hornCount--;
		lastLineTime.put(hero.id, now);
		String line = hero.nickname + ": " + content;
		List<String> lines = lines(channel(hero, mode));
		lines.add(line);
		if (lines.size() > HISTORY_MAX)
			lines.remove(0);
		ChannelBuffer b = session.success();
		b.writeInt(hero.hornCount);
		session.send(b);
		for (ServerHero h : world.getHeroes()) {
			Session listener = world.getSession(h.id);
			if (listener != null && listener.chatMode == mode && (mode == 0 || h.guildId == hero.guildId)) {
				ChannelBuffer push = ChannelBuffers.dynamicBuffer();
				push.writeInt(30015);
				Records.writeString(push, line);
				listener.push(push);
			}
		}
	}

	private List<String> lines(String channel) {
		List<String> lines = history.get(channel);
		if (lines == null) {
			lines = new ArrayList<String>();
			history.put(channel, lines);
		}
		return lines;
	}
}
