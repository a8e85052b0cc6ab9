package com.lanbebex.server;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Stand-in for the game server's quests. The main quest (30067 with isMain, 30104 hand in) is a
 * chain that repeats with higher targets; its progress is counted from the hero's own counters
 * since the quest began, and it is handed in to the main-quest NPC of the city that offers it.
 * A side quest (30067, 30065 list, 30101 accept, 30066 hand in, 30102 give up, 30113 rapid
 * cooling) is the boss of a side-quest site: accepting one brings the boss back to its site, and
 * it is done once the hero has beaten it there. Finishing or giving up starts
 * side_quest_accept_interval of cooldown before the next may be accepted.
 */
public class QuestFeature implements Feature {

	public static final int TYPE_TRANSACT = 4;
	public static final int TYPE_OPEN_CHEST = 7;
	public static final int TYPE_ENHANCE_UNIT = 8;
	public static final int TYPE_LEVEL_UP = 14;

	/** The chain: type, target, title, description, reward type, reward amount. */
	private static final Object[][] MAIN_QUESTS = {
		{ TYPE_OPEN_CHEST, 1, "Treasure hunt", "Open a treasure chest in a site, then come back to me.", Records.REWARD_GOLD, 5 },
		{ TYPE_ENHANCE_UNIT, 1, "Stronger troops", "Have the enhancer make one of your units stronger.", Records.REWARD_SILVER, 1000 },
		{ TYPE_LEVEL_UP, 3, "Seasoned leader", "Fight in the sites until you reach the level I ask for.", Records.REWARD_KEY, 2 },
		{ TYPE_TRANSACT, 1, "The prophet's game", "Win a bet at the gamble hall.", Records.REWARD_GOLD, 10 },
	};

	public void register(GameServer server) {
		server.on(30067, this::queryMyQuest);
		server.on(30104, this::applyMainQuest);
		server.on(30065, this::querySideQuestList);
		server.on(30101, this::acceptSideQuest);
		server.on(30066, this::applySideQuest);
		server.on(30102, this::cancelSideQuest);
		server.on(30113, this::restoreSideQuestRefreshTime);
	}

	// main quest

	private static Object[] mainQuest(ServerHero hero) {
		return MAIN_QUESTS[hero.mainQuestIndex % MAIN_QUESTS.length];
	}

	/** The target of the hero's main quest: it grows with each round of the chain. */
	private static int paramMax(ServerHero hero) {
		int round = hero.mainQuestIndex / MAIN_QUESTS.length;
		int target = (Integer) mainQuest(hero)[1];
		return (Integer) mainQuest(hero)[0] == TYPE_LEVEL_UP ? target + 2 * round : target * (round + 1);
	}

	/** The counter a quest type follows (the level is absolute; the others count from the start). */
	private static int counter(ServerHero hero, int type) {
		if (type == TYPE_OPEN_CHEST)
			return hero.openSiteTreasureTimes;
		if (type == TYPE_ENHANCE_UNIT)
			return hero.enhanceUnitTimes;
		if (type == TYPE_TRANSACT)
			return hero.transactionWinTimes;
		return hero.level;
	}

	/** The progress of the hero's main quest, -2 when it is done. */
	private static int mainQuestParam(ServerHero hero) {
		int type = (Integer) mainQuest(hero)[0];
		int progress = type == TYPE_LEVEL_UP ? hero.level : counter(hero, type) - hero.mainQuestBase;
		return progress >= paramMax(hero) ? -2 : progress;
	}

	/** The city whose entries offer a CityView function (entry param). */
	private static WorldMap.Location cityOf(World world, int entry) {
		for (WorldMap.Location l : world.map.locations) {
			for (int param : l.entries) {
				if (param == entry)
					return l;
			}
		}
		return null;
	}

	private static String npcName(World world) {
		return WorldMap.ENTRY_NAMES[19] + " of " + cityOf(world, 19).name;
	}

	/**
	 * MainQuest: type, title, description, image, target, NPC name and image, location, reward.
	 */
	private static void writeMainQuest(ChannelBuffer b, World world, ServerHero hero) {
		Object[] quest = mainQuest(hero);
		b.writeInt((Integer) quest[0]);
		Records.writeString(b, (String) quest[2]);
		Records.writeString(b, (String) quest[3]);
		Records.writeString(b, "");
		b.writeInt(paramMax(hero));
		Records.writeString(b, npcName(world));
		Records.writeString(b, "npc_019_0");
		Records.writeString(b, cityOf(world, 19).name);
		writeMainReward(b, quest);
	}

	private static void writeMainReward(ChannelBuffer b, Object[] quest) {
		if ((Integer) quest[4] == Records.REWARD_SILVER)
			Records.writeRewardSilver(b, false, (Integer) quest[5]);
		else
			Records.writeReward(b, (Integer) quest[4], (Integer) quest[5]);
	}

	/** 20010 with the NPC's name and city when the hero stands elsewhere. */
	private static boolean checkMainQuestCity(Session session) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		if (hero.currentLocationId == cityOf(world, 19).id && hero.siteId == -1)
			return true;
		ChannelBuffer b = session.failure(20010);
		Records.writeString(b, npcName(world));
		Records.writeString(b, cityOf(world, 19).name);
		session.send(b);
		return false;
	}

	/**
	 * The main quest (always one; checkLocation: only in its city) and its progress, or the side
	 * quest, if any, its progress and the cooldown left.
	 */
	void queryMyQuest(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		boolean checkLocation = request.readInt() == 1;
		boolean isMain = request.readInt() == 1;
		if (isMain) {
			if (checkLocation && !checkMainQuestCity(session))
				return;
			ChannelBuffer b = session.success();
			Records.writeBool(b, true);
			writeMainQuest(b, world, hero);
			b.writeInt(mainQuestParam(hero));
			session.send(b);
			return;
		}
		WorldMap.Site site = hero.sideQuestId == -1 ? null : world.map.getSite(hero.sideQuestId);
		ChannelBuffer b = session.success();
		Records.writeBool(b, site != null);
		if (site != null) {
			writeSideQuest(b, world, hero, site);
			b.writeInt(hero.beatenBosses.contains(site.id) ? -2 : 0);
		}
		b.writeInt(cooldown(hero));
		session.send(b);
	}

	/**
	 * Hands the done main quest in (20013 not done, 20010 elsewhere than its city): its reward,
	 * then the next quest of the chain, which counts from now.
	 */
	void applyMainQuest(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		if (!checkMainQuestCity(session))
			return;
		if (mainQuestParam(hero) != -2) {
			session.fail(20013);
			return;
		}
		Object[] quest = mainQuest(hero);
		int amount = (Integer) quest[5];
		if ((Integer) quest[4] == Records.REWARD_GOLD)
			hero.gold += amount;
		else if ((Integer) quest[4] == Records.REWARD_SILVER)
			world.increaseSilver(hero, amount, false);
		else
			hero.keyCount += amount;
		ChannelBuffer b = session.success();
		writeMainReward(b, quest);
		hero.mainQuestIndex++;
		hero.mainQuestBase = counter(hero, (Integer) mainQuest(hero)[0]);
		writeMainQuest(b, world, hero);
		session.send(b);
	}

	// side quests

	/** The side quests: the bosses of the side-quest sites (a side quest's id is its site's). */
	private static List<WorldMap.Site> sideQuestSites(World world) {
		List<WorldMap.Site> sites = new ArrayList<WorldMap.Site>();
		for (WorldMap.Location l : world.map.locations) {
			for (WorldMap.Site s : l.sites) {
				if (s.siteType == 1)
					sites.add(s);
			}
		}
		return sites;
	}

	private static int sideQuestReward(World world, WorldMap.Site site) {
		return site.tier * 10 * world.tables.gameData("silver_per_battle_max");
	}

	/**
	 * SideQuest: id, location, NPC name and image, leadership of the boss's team, reward, accepted.
	 */
	private static void writeSideQuest(ChannelBuffer b, World world, ServerHero hero, WorldMap.Site site) {
		b.writeInt(site.id);
		Records.writeString(b, site.name);
		Records.writeString(b, site.gate.name + " chief");
		Records.writeString(b, String.format("npc_%03d_0", 21 + site.tier % 2));
		b.writeInt(world.map.enemies(world, site, 2).getLeadership());
		Records.writeRewardSilver(b, false, sideQuestReward(world, site));
		Records.writeBool(b, hero.sideQuestId == site.id);
	}

	private static int cooldown(ServerHero hero) {
		return (int) Math.max(0, hero.sideQuestCooldownEnd - System.currentTimeMillis());
	}

	void querySideQuestList(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		int pageIndex = request.readInt();
		int count = request.readInt();
		if (count <= 0) {
			session.fail(20009);
			return;
		}
		List<WorldMap.Site> sites = sideQuestSites(world);
		pageIndex = Records.clampPage(pageIndex, count, sites.size());
		List<WorldMap.Site> page = Records.page(sites, pageIndex, count);
		ChannelBuffer b = session.success();
		b.writeInt(pageIndex);
		b.writeInt(page.size());
		for (WorldMap.Site s : page)
			writeSideQuest(b, world, session.getHero(), s);
		session.send(b);
	}

	/**
	 * 20008 while the hero has a side quest, 20013 while the cooldown runs, 20009 no such quest.
	 * The boss comes back to its site for the hero.
	 */
	void acceptSideQuest(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		WorldMap.Site site = world.map.getSite(request.readInt());
		if (hero.sideQuestId != -1) {
			session.fail(20008);
			return;
		}
		if (cooldown(hero) > 0) {
			session.fail(20013);
			return;
		}
		if (site == null || site.siteType != 1) {
			session.fail(20009);
			return;
		}
		hero.sideQuestId = site.id;
		hero.beatenBosses.remove(Integer.valueOf(site.id));
		session.send(session.success());
	}

	/**
	 * Hands the side quest in once its boss is beaten (20013 before; 20009 with the cooldown left
	 * when there is none): its silver, one more side quest done, and the cooldown starts.
	 */
	void applySideQuest(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		WorldMap.Site site = hero.sideQuestId == -1 ? null : world.map.getSite(hero.sideQuestId);
		if (site == null) {
			session.failWith(20009, cooldown(hero));
			return;
		}
		if (!hero.beatenBosses.contains(site.id)) {
			session.fail(20013);
			return;
		}
		int amount = sideQuestReward(world, site);
		world.increaseSilver(hero, amount, false);
		hero.sideQuestCompleteTimes++;
		hero.sideQuestId = -1;
		hero.sideQuestCooldownEnd = System.currentTimeMillis() + world.tables.gameData("side_quest_accept_interval");
		ChannelBuffer b = session.success();
		Records.writeRewardSilver(b, false, amount);
		session.send(b);
	}

	/**
	 * Gives the side quest up (20009 when there is none); the cooldown starts.
	 */
	void cancelSideQuest(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		if (hero.sideQuestId == -1) {
			session.fail(20009);
			return;
		}
		hero.sideQuestId = -1;
		hero.sideQuestCooldownEnd = System.currentTimeMillis() + world.tables.gameData("side_quest_accept_interval");
		ChannelBuffer b = session.success();
		b.writeInt(cooldown(hero));
		session.send(b);
	}

	/**
	 * Ends the cooldown for gold_cost_on_refresh_side_quest gold: 20019 when none runs, 20017
	 * when the gold is short; each answer carries the gold.
	 */
	void restoreSideQuestRefreshTime(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int cost = world.tables.gameData("gold_cost_on_refresh_side_quest");
		ChannelBuffer b;
		if (cooldown(hero) == 0) {
			b = session.failure(20019);
		} else if (hero.gold < cost) {
			b = session.failure(20017);
		} else {
			hero.gold -= cost;
			hero.sideQuestCooldownEnd = 0;
			b = session.success();
		}
		b.writeInt(hero.gold);
		session.send(b);
	}
}
