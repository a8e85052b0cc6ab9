package com.lanbebex.server;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Stand-in for the game server's accounts: 35010 register by the device's IMEI, 35009 login,
 * 30077 choose portrait and nickname.
 */
public class AccountFeature implements Feature {

	public void register(GameServer server) {
		server.on(35010, this::register);
		server.on(35009, this::login);
		server.on(30077, this::updatePortrait);
	}

	/**
	 * 20007 without an IMEI; 20008 with the known account's id, name and password when the IMEI
	 * is registered; otherwise a new hero.
	 */
	void register(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		String imei = Records.readString(request);
		int[] versions = Records.readVersions(request);
		if (imei.length() == 0) {
			session.fail(20007);
			return;
		}
		ServerHero known = world.getHeroByImei(imei);
		if (known != null) {
			ChannelBuffer b = session.failure(20008);
			b.writeInt(known.id);
			Records.writeString(b, known.name);
			Records.writeString(b, known.password);
			Records.writeTables(b, world.tables, versions);
			session.send(b);
			return;
		}
		ServerHero hero = world.createHero(imei);
		ChannelBuffer b = session.success();
		Records.writeTables(b, world.tables, versions);
		Records.writeHero(b, world, hero);
		session.send(b);
	}

	/**
	 * 20009 unknown name, 20010 wrong password, 20011 server full; otherwise the tables, the
	 * mails kept for the hero, the hero, the map and the location it stands in.
	 */
	void login(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		request.readInt();
		String name = Records.readString(request);
		String password = Records.readString(request);
		int[] versions = Records.readVersions(request);
		ServerHero hero = world.getHeroByName(name);
		if (hero == null) {
			session.fail(20009);
			return;
		}
		if (!hero.password.equals(password)) {
			session.fail(20010);
			return;
		}
		int onlineMax = world.tables.gameData("hero_online_max");
		int onlineCount = 0;
		for (ServerHero h : world.getHeroes()) {
			if (world.isOnline(h.id))
				onlineCount++;
		}
		if (onlineMax > 0 && onlineCount >= onlineMax && !world.isOnline(hero.id)) {
			session.fail(20011);
			return;
		}
		// a login starts outside any site, in the city or gate the hero stood in
		hero.siteId = -1;
		hero.npcTeam = null;
		// the client resumes the hero's tutorial from its first step
		hero.tutorialStep = 0;
		ChannelBuffer b = session.success();
		Records.writeTables(b, world.tables, versions);
		b.writeInt(hero.pendingMails.size());
		for (byte[] mail : hero.pendingMails)
			b.writeBytes(mail);
		hero.pendingMails.clear();
		Records.writeHero(b, world, hero);
		WorldFeature.writeLocations(b, world);
		WorldFeature.writeEnterResult(b, world, hero, world.map.getLocation(hero.currentLocationId), null);
		// status recovery: the time passed since the hero's last one, of an hour's period
		ChatFeature.recoverHorns(world, hero);
		b.writeInt((int) (System.currentTimeMillis() - hero.hornTime));
		b.writeInt((int) ChatFeature.HORN_RECOVER_PERIOD);
		world.login(session, hero);
		session.send(b);
	}

	/**
	 * 20008 when another hero has the nickname.
	 */
	void updatePortrait(Session session, ChannelBuffer request) {
		ServerHero hero = session.getHero();
		int portraitId = request.readInt();
		String nickname = Records.readString(request);
		ServerHero other = session.getWorld().getHeroByNickname(nickname);
		if (hero == null) {
			session.fail(20009);
			return;
		}
		if (other != null && other != hero) {
			session.fail(20008);
			return;
		}
		hero.portraitId = portraitId;
		hero.nickname = nickname;
		session.send(session.success());
	}
}
