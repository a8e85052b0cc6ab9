package com.lanbebex.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.w3c.dom.Element;

/**
 * Stand-in for the game server's world: the map, entering cities, site gates and sites (35014),
 * the site quest (35012), opening a site's chest with keys (35013), fighting a site's enemies
 * (35015) or its quest boss with a friend's help (35011), restoring fatigue (30112) and replaying
 * a stored battle (30110).
 */
public class WorldFeature implements Feature {

	private final Random random = new Random();

	public void register(GameServer server) {
		server.on(35014, this::enterLocation);
		server.on(35012, this::siteQuest);
		server.on(35013, this::openChest);
		server.on(35015, this::siteAttack);
		server.on(35011, this::questAttack);
		server.on(30112, this::restoreFatigue);
		server.on(30110, this::viewBattleResult);
	}

	/**
	 * The map's locations (EntryLocationOnMap): id, param (location id), name, image, level,
	 * x and y per mille.
	 */
	public static void writeLocations(ChannelBuffer b, World world) {
		b.writeInt(world.map.locations.size());
		int index = 0;
		for (WorldMap.Location l : world.map.locations) {
			b.writeInt(index++);
			b.writeInt(l.id);
			Records.writeString(b, l.name);
			Records.writeString(b, l.image);
			b.writeInt(l.level);
			b.writeInt(l.x);
			b.writeInt(l.y);
		}
	}

	/**
	 * The EnterResult of a city, a site gate or (site not null) a site of the gate.
	 */
	public static void writeEnterResult(ChannelBuffer b, World world, ServerHero hero, WorldMap.Location location, WorldMap.Site site) {
		if (site != null) {
			b.writeInt(2);
			Records.writeString(b, "");
			Records.writeString(b, site.name);
			b.writeInt(site.id);
			Records.writeString(b, site.name);
			b.writeInt(site.gate.id);
			int[] progress = progress(hero, site.gate.id);
			if (hero.locationEnterMode == 0) {
				b.writeInt(progress[0]);
				b.writeInt(site.start);
				b.writeInt(site.progressMax);
			} else if (hero.locationEnterMode == 1) {
				b.writeInt(progress[1]);
				b.writeInt(startExpert(world, site));
			}
			hero.npcTeam.writeWithMode(b);
		} else if (location.type == WorldMap.TYPE_CITY) {
			b.writeInt(0);
			Records.writeString(b, location.cityImage);
			Records.writeString(b, "The city of " + location.name + ".");
			b.writeInt(location.id);
			Records.writeString(b, location.name);
			b.writeInt(location.entries.length);
			for (int param : location.entries) {
				b.writeInt(param);
				Records.writeString(b, WorldMap.ENTRY_NAMES[param]);
				Records.writeString(b, String.format("npc_%03d_0", param));
			}
			CityFeature.writePoster(b, world, location);
		} else {
			b.writeInt(1);
			Records.writeString(b, "");
			Records.writeString(b, "The gate of " + location.name + ".");
			b.writeInt(location.id);
			Records.writeString(b, location.name);
			int[] progress = progress(hero, location.id);
			b.writeInt(progress[0]);
			b.writeInt(progress[1]);
			b.writeInt(location.sites.size());
			for (WorldMap.Site s : location.sites) {
				b.writeInt(s.id);
				Records.writeString(b, s.name);
				b.writeInt(s.siteType);
				b.writeInt(s.progressMax);
				b.writeInt(s.start);
				b.writeInt(startExpert(world, s));
			}
		}
	}

	/**
	 * The EnterResult of where the hero stands now.
	 */
	public static void writeCurrentLocation(ChannelBuffer b, World world, ServerHero hero) {
		WorldMap.Location location = world.map.getLocation(hero.currentLocationId);
		WorldMap.Site site = hero.siteId != -1 ? world.map.getSite(hero.siteId) : null;
		writeEnterResult(b, world, hero, location, site != null && hero.npcTeam != null ? site : null);
	}

	/** The hero's progress in a gate: normal, expert. */
	public static int[] progress(ServerHero hero, int gateId) {
		int[] progress = hero.progress.get(gateId);
		if (progress == null) {
			progress = new int[2];
			hero.progress.put(gateId, progress);
		}
		return progress;
	}

	private static int startExpert(World world, WorldMap.Site site) {
		return site.gate.sites.indexOf(site) * world.tables.gameData("location_site_expert_progress_max");
	}

	/**
	 * A city or gate of the map (20022 below its level), or a site of the gate the hero stands in
	 * (20013 before the hero's progress reaches it; 20010 with the current location when the site
	 * is in another gate).
	 */
	void enterLocation(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int locationId = request.readInt();
		hero.locationEnterMode = request.readInt();
		WorldMap.Location location = world.map.getLocation(locationId);
		WorldMap.Site site = world.map.getSite(locationId);
		if (location != null) {
			if (hero.level < location.level) {
				session.fail(20022);
				return;
			}
			hero.currentLocationId = location.id;
			hero.siteId = -1;
			hero.npcTeam = null;
			ChannelBuffer b = session.success();
			writeEnterResult(b, world, hero, location, null);
			session.send(b);
		} else if (site != null && site.gate.id == hero.currentLocationId) {
			int[] progress = progress(hero, site.gate.id);
			if (hero.locationEnterMode == 0 ? progress[0] < site.start : progress[1] < startExpert(world, site)) {
				session.fail(20013);
				return;
			}
			hero.siteId = site.id;
			hero.npcTeam = world.map.enemies(world, site, 0);
			ChannelBuffer b = session.success();
			writeEnterResult(b, world, hero, site.gate, site);
			session.send(b);
		} else {
			ChannelBuffer b = session.failure(20010);
			writeCurrentLocation(b, world, hero);
			session.send(b);
		}
	}

	private WorldMap.Site currentSite(Session session) {
		ServerHero hero = session.getHero();
		return hero.siteId == -1 || hero.npcTeam == null ? null : session.getWorld().map.getSite(hero.siteId);
	}

	/**
	 * A side-quest site offers its boss (team mode 2) until the hero has beaten it; elsewhere
	 * 20009. Outside a site 20010 with the current location.
	 */
	void siteQuest(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		WorldMap.Site site = currentSite(session);
		if (site == null) {
			ChannelBuffer b = session.failure(20010);
			writeCurrentLocation(b, world, hero);
			session.send(b);
			return;
		}
		if (site.siteType != 1 || hero.beatenBosses.contains(site.id)) {
			session.fail(20009);
			return;
		}
		hero.npcTeam = world.map.enemies(world, site, 2);
		ChannelBuffer b = session.success();
		hero.npcTeam.writeWithMode(b);
		session.send(b);
	}

	/**
	 * Costs open_chest_key_requirement keys (20013 with the key count when short). A treasure
	 * site gives an equipment (20011 when the inventory is full), other sites silver.
	 */
	void openChest(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		WorldMap.Site site = currentSite(session);
		if (site == null) {
			ChannelBuffer b = session.failure(20010);
			writeCurrentLocation(b, world, hero);
			session.send(b);
			return;
		}
		int requirement = world.tables.gameData("open_chest_key_requirement");
		if (hero.keyCount < requirement) {
			session.failWith(20013, hero.keyCount);
			return;
		}
		ChannelBuffer reward = ChannelBuffers.dynamicBuffer();
		if (site.siteType == 2) {
			if (hero.items.size() >= world.tables.gameData("item_max")) {
				session.fail(20011);
				return;
			}
			List<Element> equipment = new ArrayList<Element>();
			for (Element item : world.tables.rows("items.xml", "item")) {
				if (Tables.attr(item, "type", -1) == 0)
					equipment.add(item);
			}
			ServerHero.Item item = world.addItem(hero, 0, Tables.attr(equipment.get(random.nextInt(equipment.size())), "id", 0));
			Records.writeRewardItem(reward, item);
		} else {
			int amount = site.tier * world.tables.gameData("silver_per_battle_max");
			world.increaseSilver(hero, amount, false);
			Records.writeRewardSilver(reward, false, amount);
		}
		hero.keyCount -= requirement;
		hero.openSiteTreasureTimes++;
		ChannelBuffer b = session.success();
		b.writeInt(hero.keyCount);
		b.writeBytes(reward);
		session.send(b);
	}

	/** A fought battle: the reply so far (the BattleResult written) and the levels gained. */
	private static class Fight {
		Battle battle;
		int levels;
		ChannelBuffer reply;
	}

	/**
	 * Checks fatigue (20011 with fatigue and its recovery time) and energy (20013), fights, and
	 * applies energy, fatigue, silver, exp and level; a win also may give a key, and in expert
	 * mode the silver bonus of the gate's expert progress after the win (as the client's
	 * BattleResultView splits it). Returns null when the request was refused (the failure is sent).
	 */
	private Fight fight(Session session, List<Team> left, Team enemies, int expertProgress) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int recoverBase = world.tables.gameData("fatigue_recover_base");
		hero.updateFatigue(recoverBase);
		int fatigueCost = world.tables.gameData("fatigue_cost_per_explore");
		if (hero.fatigue + fatigueCost > world.tables.gameData("fatigue_max")) {
			ChannelBuffer b = session.failure(20011);
			b.writeInt(hero.fatigue);
			b.writeInt(hero.fatigueRecoverTimeRemain(recoverBase));
			session.send(b);
			return null;
		}
		int battleLeadership = enemies.getLeadership() / 6;
		int energyCost = Math.max(1, battleLeadership / Math.max(1, world.tables.gameData("energy_2_battle_leadership")));
		if (hero.energy < energyCost) {
			session.fail(20013);
			return null;
		}
		List<Team> right = new ArrayList<Team>();
		right.add(enemies);
		Fight fight = new Fight();
		fight.battle = new Battle(left, right);
		if (hero.fatigue == 0)
			hero.fatigueTime = System.currentTimeMillis();
		hero.fatigue += fatigueCost;
		hero.energy -= energyCost;
		int exp = 0;
		int silver = 0;
		ChannelBuffer reward = null;
		if (fight.battle.isWon(true)) {
			exp = battleLeadership * world.tables.gameData("exp_2_battle_leadership");
			int min = world.tables.gameData("silver_per_battle_min");
			silver = min + random.nextInt(Math.max(1, world.tables.gameData("silver_per_battle_max") - min + 1));
			if (hero.locationEnterMode == 1)
				silver += silver * (expertProgress * world.tables.gameData("location_site_expert_progress_max_2_silver_bonus")
						/ Math.max(1, world.tables.gameData("location_site_expert_progress_max"))) / 1000;
			world.increaseSilver(hero, silver, false);
			if (random.nextInt(1000) < world.tables.gameData("battle_reward_key_chance") && hero.keyCount < world.tables.gameData("key_max")) {
				hero.keyCount++;
				reward = ChannelBuffers.dynamicBuffer();
				Records.writeReward(reward, Records.REWARD_KEY, 1);
			}
		}
		fight.levels = world.addExp(hero, exp);
		// a new level refills energy
		if (fight.levels > 0)
			hero.energy = world.energyMax(hero.level);
		fight.reply = session.success();
		fight.battle.write(fight.reply, exp, silver, energyCost, reward);
		return fight;
	}

	/**
	 * Fights the site's enemies (team mode 0). A win counts progress; the next enemies follow,
	 * then the hero's silver, energy, exp, level, the stat a new level raises (-1 none), its
	 * progress in the enter mode and its fatigue.
	 */
	void siteAttack(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		WorldMap.Site site = currentSite(session);
		if (site == null || hero.npcTeam.mode != 0) {
			session.fail(20010);
			return;
		}
		List<Team> left = new ArrayList<Team>();
		left.add(Team.ofHero(world, hero));
		int[] progress = progress(hero, site.gate.id);
		int mode = hero.locationEnterMode == 1 ? 1 : 0;
		int end = mode == 0 ? site.start + site.progressMax : startExpert(world, site) + world.tables.gameData("location_site_expert_progress_max");
		Fight fight = fight(session, left, hero.npcTeam, progress[1] < end ? progress[1] + 1 : progress[1]);
		if (fight == null)
			return;
		if (fight.battle.isWon(true) && progress[mode] < end)
			progress[mode]++;
		hero.npcTeam = world.map.enemies(world, site, 0);
		// each new level raises attack, defence, critical or resistance in turn
		int levelUpStatusId = -1;
		for (int i = 0; i < fight.levels; i++) {
			levelUpStatusId = new int[] { 0, 1, 2, 4 }[(hero.level - fight.levels + i) % 4];
			if (levelUpStatusId == 0) hero.attack++;
			else if (levelUpStatusId == 1) hero.defence++;
			else if (levelUpStatusId == 2) hero.critical++;
			else hero.resistance++;
		}
		ChannelBuffer b = fight.reply;
		hero.npcTeam.writeWithMode(b);
		b.writeInt(hero.silver);
		b.writeInt(hero.energy);
		b.writeInt(hero.exp);
		b.writeInt(hero.level);
		b.writeInt(levelUpStatusId);
		if (hero.locationEnterMode == 0 || hero.locationEnterMode == 1)
			b.writeInt(progress[mode]);
		b.writeInt(hero.fatigue);
		b.writeInt(hero.fatigueRecoverTimeRemain(world.tables.gameData("fatigue_recover_base")));
		session.send(b);
	}

	/**
	 * Fights the quest boss (team mode 1 or 2) alone (friend -1) or with an online friend's team
	 * beside the hero's (20009 not a friend, 20026 offline). 20019 with the current location when
	 * there is no boss to fight.
	 */
	void questAttack(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int friendId = request.readInt();
		WorldMap.Site site = currentSite(session);
		if (site == null || hero.npcTeam.mode == 0 || hero.beatenBosses.contains(site.id)) {
			ChannelBuffer b = session.failure(20019);
			writeCurrentLocation(b, world, hero);
			session.send(b);
			return;
		}
		List<Team> left = new ArrayList<Team>();
		left.add(Team.ofHero(world, hero));
		if (friendId != -1) {
			if (!hero.friends.contains(friendId) || world.getHero(friendId) == null) {
				session.fail(20009);
				return;
			}
			if (!world.isOnline(friendId)) {
				session.fail(20026);
				return;
			}
			left.add(Team.ofHero(world, world.getHero(friendId)));
		}
		Fight fight = fight(session, left, hero.npcTeam, progress(hero, site.gate.id)[1]);
		if (fight == null)
			return;
		if (fight.battle.isWon(true)) {
			hero.beatenBosses.add(site.id);
			hero.npcTeam = world.map.enemies(world, site, 0);
		}
		ChannelBuffer b = fight.reply;
		hero.npcTeam.writeWithMode(b);
		b.writeInt(hero.silver);
		b.writeInt(hero.energy);
		b.writeInt(hero.exp);
		b.writeInt(hero.level);
		b.writeInt(hero.fatigue);
		b.writeInt(hero.fatigueRecoverTimeRemain(world.tables.gameData("fatigue_recover_base")));
		session.send(b);
	}

	/**
	 * Costs gold_cost_on_fatigue_restore gold (20017 with the gold) and lowers fatigue by
	 * fatigue_restore_rate per mille of fatigue_max, at most fatigue_restore_max times (20011);
	 * 20019 when there is no fatigue.
	 */
	void restoreFatigue(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int recoverBase = world.tables.gameData("fatigue_recover_base");
		hero.updateFatigue(recoverBase);
		int cost = world.tables.gameData("gold_cost_on_fatigue_restore");
		if (hero.fatigue == 0) {
			session.fail(20019);
			return;
		}
		if (hero.fatigueRestoreTimes >= world.tables.gameData("fatigue_restore_max")) {
			session.fail(20011);
			return;
		}
		if (hero.gold < cost) {
			session.failWith(20017, hero.gold);
			return;
		}
		hero.gold -= cost;
		hero.fatigueRestoreTimes++;
		hero.fatigue = Math.max(0, hero.fatigue - world.tables.gameData("fatigue_max") * world.tables.gameData("fatigue_restore_rate") / 1000);
		ChannelBuffer b = session.success();
		b.writeInt(hero.gold);
		b.writeInt(hero.fatigue);
		b.writeInt(hero.fatigueRecoverTimeRemain(recoverBase));
		session.send(b);
	}

	/**
	 * A stored battle, without its reward (20009 when there is none with that id).
	 */
	void viewBattleResult(Session session, ChannelBuffer request) {
		byte[] battle = session.getWorld().getBattle(request.readInt());
		if (battle == null) {
			session.fail(20009);
			return;
		}
		ChannelBuffer b = session.success();
		b.writeBytes(battle);
		session.send(b);
	}
}
