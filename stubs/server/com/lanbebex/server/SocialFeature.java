package com.lanbebex.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Stand-in for the game server's social services: the friend list (30103), a friend application
 * (30082, a mail to the hero asked) and its acceptance (30085), deleting a friend (30083), the
 * heroes nearby (30013), a hero by id (30078), another hero's profile (35016), robbing a hero
 * (30108), a duel with a friend (30109) and sending a mail (30021). Mails reach their addressee
 * through World.sendMail (push 30020, or at its next login).
 */
public class SocialFeature implements Feature {

	/** ms a hero must wait between two mails it writes */
	public static final long MAIL_INTERVAL = 3000;

	private final Map<Integer, Long> lastMailTime = new HashMap<Integer, Long>();

	public void register(GameServer server) {
		server.on(30103, this::queryFriendList);
		server.on(30082, this::addFriend);
		server.on(30085, this::acceptFriendApplication);
		server.on(30083, this::deleteFriend);
		server.on(30013, this::queryNearbyHero);
		server.on(30078, this::queryHeroById);
		server.on(35016, this::queryOtherHero);
		server.on(30108, this::heroAttack);
		server.on(30109, this::friendAttack);
		server.on(30021, this::sendMail);
	}

	/**
	 * One page of friends (the page clamped to the last one, and echoed): row id (the friend's
	 * hero id), HeroBrief and whether it is online.
	 */
	void queryFriendList(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int page = request.readInt();
		int perPage = Math.max(1, request.readInt());
		page = Records.clampPage(page, perPage, hero.friends.size());
		List<Integer> shown = Records.page(hero.friends, page, perPage);
		ChannelBuffer b = session.success();
		b.writeInt(page);
		b.writeInt(shown.size());
		for (int friendId : shown) {
			b.writeInt(friendId);
			Records.writeHeroBrief(b, world.getHero(friendId));
			Records.writeBool(b, world.isOnline(friendId));
		}
		session.send(b);
	}

	/**
	 * Mails the hero asked a friend application (usage 7, type 1); 20009 no such hero (or
	 * oneself), 20019 already friends, 20011 the asking hero's friend list is full.
	 */
	void addFriend(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		ServerHero target = world.getHero(request.readInt());
		if (target == null || target == hero) {
			session.fail(20009);
			return;
		}
		if (hero.friends.contains(target.id)) {
			session.fail(20019);
			return;
		}
		if (hero.friends.size() >= world.tables.gameData("friend_max")) {
			session.fail(20011);
			return;
		}
		if (!target.friendApplications.contains(hero.id))
			target.friendApplications.add(hero.id);
		world.sendMail(target.id, Records.mail(7, hero, hero.nickname + " asks to be your friend", 1));
		session.send(session.success());
	}

	/**
	 * Accepts the application of the hero named in the request: both become friends, the reply
	 * carries the row id and the applicant gets a friend-added mail (usage 9) with its own row id.
	 * 20009 no application from that hero, 20019 already friends, 20011 a friend list is full.
	 */
	void acceptFriendApplication(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		ServerHero applicant = world.getHero(request.readInt());
		if (applicant == null || !hero.friendApplications.contains(applicant.id)) {
			session.fail(20009);
			return;
		}
		if (hero.friends.contains(applicant.id)) {
			hero.friendApplications.remove((Integer) applicant.id);
			session.fail(20019);
			return;
		}
		int friendMax = world.tables.gameData("friend_max");
		if (hero.friends.size() >= friendMax || applicant.friends.size() >= friendMax) {
			session.fail(20011);
			return;
		}
		hero.friendApplications.remove((Integer) applicant.id);
		hero.friends.add(applicant.id);
		applicant.friends.add(hero.id);
		ChannelBuffer mail = Records.mail(9, hero, hero.nickname + " is now your friend", 0);
		mail.writeInt(hero.id);
		world.sendMail(applicant.id, mail);
		ChannelBuffer b = session.success();
		b.writeInt(applicant.id);
		session.send(b);
	}

	/**
	 * Ends a friendship on both sides and tells the other hero (usage 8); 20009 not a friend.
	 */
	void deleteFriend(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int friendId = request.readInt();
		ServerHero friend = world.getHero(friendId);
		if (friend == null || !hero.friends.contains(friendId)) {
			session.fail(20009);
			return;
		}
		hero.friends.remove((Integer) friendId);
		friend.friends.remove((Integer) hero.id);
		world.sendMail(friendId, Records.mail(8, hero, hero.nickname + " is no longer your friend", 0));
		session.send(session.success());
	}

	/**
	 * The heroes standing where the hero stands (itself included), online ones first, at most
	 * one page. An account that has not yet chosen its portrait and nickname has no hero to show.
	 */
	void queryNearbyHero(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int count = request.readInt();
		List<ServerHero> nearby = new ArrayList<ServerHero>();
		for (ServerHero h : world.getHeroes()) {
			if (h.currentLocationId == hero.currentLocationId && h.portraitId >= 0 && world.isOnline(h.id))
				nearby.add(h);
		}
		for (ServerHero h : world.getHeroes()) {
			if (h.currentLocationId == hero.currentLocationId && h.portraitId >= 0 && !world.isOnline(h.id))
				nearby.add(h);
		}
		nearby = nearby.subList(0, Math.max(0, Math.min(count, nearby.size())));
		ChannelBuffer b = session.success();
		b.writeInt(nearby.size());
		for (ServerHero h : nearby)
			Records.writeHeroBrief(b, h);
		session.send(b);
	}

	/**
	 * A hero's HeroBrief; 20009 no such hero.
	 */
	void queryHeroById(Session session, ChannelBuffer request) {
		ServerHero target = session.getWorld().getHero(request.readInt());
		if (target == null) {
			session.fail(20009);
			return;
		}
		ChannelBuffer b = session.success();
		Records.writeHeroBrief(b, target);
		session.send(b);
	}

	/**
	 * Whether the hero is a friend, then its profile with its place on the challenge ladder;
	 * 20009 no such hero, 20026 it is offline.
	 */
	void queryOtherHero(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero target = world.getHero(request.readInt());
		if (target == null) {
			session.fail(20009);
			return;
		}
		if (!world.isOnline(target.id)) {
			session.fail(20026);
			return;
		}
		ChannelBuffer b = session.success();
		Records.writeBool(b, session.getHero().friends.contains(target.id));
		Records.writeHeroOther(b, target, world.ladder.indexOf(target.id));
		session.send(b);
	}

	/**
	 * Robs an online hero that is not a friend: costs morale_cost_per_rob morale (20013 with the
	 * morale) from rob_level_requirement on (20022); 20026 offline, 20009 no such hero (or a
	 * friend, or oneself). A win takes silver_rob_min_rate..max_rate per mille of the victim's
	 * silver; the victim gets the combat mail (usage 1) with the silver it lost.
	 */
	void heroAttack(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		ServerHero target = world.getHero(request.readInt());
		int cost = world.tables.gameData("morale_cost_per_rob");
		if (target == null || target == hero || hero.friends.contains(target.id)) {
			session.fail(20009);
			return;
		}
		if (hero.level < world.tables.gameData("rob_level_requirement")) {
			session.fail(20022);
			return;
		}
		if (hero.morale < cost) {
			session.failWith(20013, hero.morale);
			return;
		}
		if (!world.isOnline(target.id)) {
			session.fail(20026);
			return;
		}
		hero.morale -= cost;
		Battle battle = battle(world, hero, target);
		int silver = 0;
		if (battle.isWon(true)) {
			int min = world.tables.gameData("silver_rob_min_rate");
			int max = Math.max(min, world.tables.gameData("silver_rob_max_rate"));
			silver = (int) (1L * target.silver * ThreadLocalRandom.current().nextInt(min, max + 1) / 1000);
			target.silver -= silver;
			hero.silver += silver;
			hero.robSuccessTimes++;
		}
		ChannelBuffer mail = battle.combatMail(world, hero, hero.nickname + " robbed you");
		if (silver > 0) {
			mail.writeInt(1);
			Records.writeRewardSilver(mail, false, silver);
		} else {
			mail.writeInt(0);
		}
		world.sendMail(target.id, mail);
		ChannelBuffer b = session.success();
		battle.write(b, 0, silver, 0, null);
		b.writeInt(hero.morale);
		b.writeInt(hero.silver);
		session.send(b);
	}

	/**
	 * A duel with an online friend: nothing is won or lost; the friend gets the combat mail to
	 * replay it. 20009 not a friend, 20026 offline.
	 */
	void friendAttack(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		ServerHero friend = world.getHero(request.readInt());
		if (friend == null || !hero.friends.contains(friend.id)) {
			session.fail(20009);
			return;
		}
		if (!world.isOnline(friend.id)) {
			session.fail(20026);
			return;
		}
		Battle battle = battle(world, hero, friend);
		ChannelBuffer mail = battle.combatMail(world, hero, hero.nickname + " fought a duel with you");
		mail.writeInt(0);
		world.sendMail(friend.id, mail);
		ChannelBuffer b = session.success();
		battle.write(b, 0, 0, 0, null);
		session.send(b);
	}

	private static Battle battle(World world, ServerHero attacker, ServerHero defender) {
		List<Team> left = new ArrayList<Team>();
		left.add(Team.ofHero(world, attacker));
		List<Team> right = new ArrayList<Team>();
		right.add(Team.ofHero(world, defender));
		return new Battle(left, right);
	}

	/**
	 * Mails the content to the hero with the id (usage -1, type 0); 20009 no such hero, 20013
	 * within MAIL_INTERVAL of the writer's last mail.
	 */
	void sendMail(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		ServerHero recipient = world.getHero(request.readInt());
		String content = Records.readString(request);
		if (recipient == null) {
			session.fail(20009);
			return;
		}
		long now = System.currentTimeMillis();
		Long last = lastMailTime.get(hero.id);
		if (last != null && now - last < MAIL_INTERVAL) {
			session.fail(20013);
			return;
		}
		lastMailTime.put(hero.id, now);
		world.sendMail(recipient.id, Records.mail(-1, hero, content, 0));
		session.send(session.success());
	}
}
