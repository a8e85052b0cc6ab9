package com.lanbebex.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.w3c.dom.Element;

/**
 * Stand-in for the game server's city services: the account settings (30002), the city poster
 * (30012), the bank (30009, 30010), the bishop's energy (35017), the king's arena score and
 * palace reward (30118, 30026), the merchant (30069) and the check of a charge order (30117).
 */
public class CityFeature implements Feature {

	/** The poster of one city: who posted what until when, and what the next post costs. */
	public static class Poster {
		public int heroId = 0;
		public String text = "";
		public long endTime = 0;
		public int goldCost;
	}

	public void register(GameServer server) {
		server.on(30002, this::updateProfile);
		server.on(30012, this::cityPoster);
		server.on(30009, this::bankTransaction);
		server.on(30010, this::upgradeBank);
		server.on(35017, this::rechargeEnergy);
		server.on(30118, this::getArenaScore);
		server.on(30026, this::palaceReward);
		server.on(30069, this::purchaseMerchandise);
		server.on(30117, this::getChargeSign);
	}

	/**
	 * The poster part of a city's EnterResult: the gold cost of the next post, then the poster's
	 * hero id (0 when none is up), its HeroBasic, text and ms left. An expired poster is taken down
	 * and the cost falls back to gold_cost_base_on_post.
	 */
	public static void writePoster(ChannelBuffer b, World world, WorldMap.Location city) {
		Poster poster = poster(world, city.id);
		ServerHero hero = world.getHero(poster.heroId);
		b.writeInt(poster.goldCost);
		if (hero == null) {
			b.writeInt(0);
			return;
		}
		b.writeInt(hero.id);
		Records.writeHeroBasic(b, hero);
		Records.writeString(b, poster.text);
		b.writeInt((int) (poster.endTime - System.currentTimeMillis()));
	}

	private static Poster poster(World world, int cityId) {
		Poster poster = world.posters.get(cityId);
		if (poster == null) {
			poster = new Poster();
			world.posters.put(cityId, poster);
		}
		if (poster.heroId == 0 || poster.endTime <= System.currentTimeMillis()) {
			poster.heroId = 0;
			poster.goldCost = world.tables.gameData("gold_cost_base_on_post");
		}
		return poster;
	}

	/** The hero's VIP row of vips.xml (the last whose charge_amount the total charge reaches), or null. */
	static Element vip(World world, ServerHero hero) {
		Element vip = null;
		for (Element row : world.tables.rows("vips.xml", "vip")) {
			if (Tables.attr(row, "charge_amount", 0) <= hero.totalCharge)
				vip = row;
		}
		return vip;
	}

	static boolean isInventoryFull(World world, ServerHero hero) {
		Element vip = vip(world, hero);
		return hero.items.size() >= world.tables.gameData("item_max") + (vip == null ? 0 : Tables.attr(vip, "item_max_bonus", 0));
	}

	/**
	 * Password, e-mail and prompt as sent (the client keeps them without a reply). 20011 when a
	 * field is longer than its edit box allows or the password is empty; 20008 when another
	 * hero already uses the e-mail.
	 */
	void updateProfile(Session session, ChannelBuffer request) {
		ServerHero hero = session.getHero();
		String password = Records.readString(request);
		String email = Records.readString(request);
		String prompt = Records.readString(request);
		if (password.length() == 0 || email.length() > 20 || prompt.length() > 32) {
			session.fail(20011);
			return;
		}
		for (ServerHero other : session.getWorld().getOtherHeroes(hero)) {
			if (email.length() > 0 && email.equalsIgnoreCase(other.email)) {
				session.fail(20008);
				return;
			}
		}
		hero.password = password;
		hero.email = email;
		hero.encounterPrompt = prompt;
		session.send(session.success());
	}

	/**
	 * Puts the text up as the poster of the city the hero stands in for post_duration, for the
	 * city's current gold cost (20017 when short; 20010 outside a city or for an empty text). The
	 * next post costs gold_cost_growth_rate_on_post per mille more. The reply carries no gold.
	 */
	void cityPoster(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		String text = Records.readString(request);
		WorldMap.Location city = world.map.getLocation(hero.currentLocationId);
		if (city == null || city.type != WorldMap.TYPE_CITY || hero.siteId != -1 || text.length() == 0) {
			session.fail(20010);
			return;
		}
		Poster poster = poster(world, city.id);
		if (hero.gold < poster.goldCost) {
			session.fail(20017);
			return;
		}
		hero.gold -= poster.goldCost;
		poster.heroId = hero.id;
		poster.text = text;
		poster.endTime = System.currentTimeMillis() + world.tables.gameData("post_duration");
		poster.goldCost = poster.goldCost * (world.tables.gameData("gold_cost_growth_rate_on_post") + 1000) / 1000;
		session.send(session.success());
	}

	/**
	 * A positive amount moves silver into the bank, a negative one takes it out. 20013 silver
	 * short, 20014 deposit short, 20016 the receiving side would pass its maximum (the deposit
	 * maximum with the VIP bonus, or the silver maximum). The answer carries the deposit and the
	 * silver, except for 20010 (amount 0).
	 */
	void bankTransaction(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int amount = request.readInt();
		Element vip = vip(world, hero);
		int depositMax = hero.depositMax + (vip == null ? 0 : Tables.attr(vip, "deposite_max_bonus", 0));
		int reason = 0;
		if (amount == 0)
			reason = 20010;
		else if (amount > 0 && hero.silver < amount)
			reason = 20013;
		else if (amount > 0 && (long) hero.deposit + amount > depositMax)
			reason = 20016;
		else if (amount < 0 && hero.deposit < -(long) amount)
			reason = 20014;
		else if (amount < 0 && (long) hero.silver - amount > world.silverMax(hero.level))
			reason = 20016;
		if (reason == 20010) {
			session.fail(reason);
			return;
		}
		ChannelBuffer b;
		if (reason != 0) {
			b = session.failure(reason);
		} else {
			hero.silver -= amount;
			hero.deposit += amount;
			b = session.success();
		}
		b.writeInt(hero.deposit);
		b.writeInt(hero.silver);
		session.send(b);
	}

	/**
	 * Raises the deposit maximum by deposite_max_growth_rate_per_upgrade per mille for deposit
	 * maximum / gold_cost_on_upgrade_deposite_max_ratio gold (20017 with the gold when short),
	 * up to deposite_max_limit (20011).
	 */
	void upgradeBank(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int limit = world.tables.gameData("deposite_max_limit");
		int cost = hero.depositMax / Math.max(1, world.tables.gameData("gold_cost_on_upgrade_deposite_max_ratio"));
		if (hero.depositMax >= limit) {
			session.fail(20011);
			return;
		}
		if (hero.gold < cost) {
			session.failWith(20017, hero.gold);
			return;
		}
		hero.gold -= cost;
		hero.depositMax = Math.min(limit, hero.depositMax / 1000 * (world.tables.gameData("deposite_max_growth_rate_per_upgrade") + 1000));
		ChannelBuffer b = session.success();
		b.writeInt(hero.gold);
		b.writeInt(hero.depositMax);
		session.send(b);
	}

	/**
	 * Refills energy to its maximum for silver_cost_on_restore_energy silver (20020 when short,
	 * 20011 when energy is full). The client sets energy to the maximum itself.
	 */
	void rechargeEnergy(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int cost = world.tables.gameData("silver_cost_on_restore_energy");
		if (hero.energy >= world.energyMax(hero.level)) {
			session.fail(20011);
			return;
		}
		if (hero.silver < cost) {
			session.fail(20020);
			return;
		}
		hero.silver -= cost;
		hero.energy = world.energyMax(hero.level);
		ChannelBuffer b = session.success();
		b.writeInt(hero.silver);
		session.send(b);
	}

	/**
	 * The hero's arena score, which the king's view shows.
	 */
	void getArenaScore(Session session, ChannelBuffer request) {
		ChannelBuffer b = session.success();
		b.writeInt(session.getHero().arenaScore);
		session.send(b);
	}

	/**
	 * A full arena score (arena_score_max; 20013 with the score below it) buys the king's reward:
	 * the equipment of items.xml next in turn by the hero's king reward count (20014 when the
	 * inventory is full). The score goes to 0 and the count up by one, as the client does.
	 */
	void palaceReward(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		if (hero.arenaScore < world.tables.gameData("arena_score_max")) {
			session.failWith(20013, hero.arenaScore);
			return;
		}
		if (isInventoryFull(world, hero)) {
			session.fail(20014);
			return;
		}
		List<Element> equipment = new ArrayList<Element>();
		for (Element item : world.tables.rows("items.xml", "item")) {
			if (Tables.attr(item, "type", -1) == 0)
				equipment.add(item);
		}
		ServerHero.Item item = world.addItem(hero, 0, Tables.attr(equipment.get(hero.kingRewardTimes % equipment.size()), "id", 0));
		hero.arenaScore = 0;
		hero.kingRewardTimes++;
		ChannelBuffer b = session.success();
		Records.writeRewardItem(b, item);
		session.send(b);
	}

	/**
	 * Sells a shop row of merchandise.xml (id >= 0; 20009 otherwise, 20022 below its level) for
	 * its price in gold (20017 with the gold when short) and gives its reward; an item or a unit
	 * needs room (20011).
	 */
	void purchaseMerchandise(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int id = request.readInt();
		Element merchandise = id < 0 ? null : world.tables.row("merchandise.xml", "merchandise", id);
		Element reward = merchandise == null ? null : (Element) merchandise.getElementsByTagName("reward").item(0);
		if (reward == null) {
			session.fail(20009);
			return;
		}
		if (hero.level < Tables.attr(merchandise, "level_requirement", 0)) {
			session.fail(20022);
			return;
		}
		int price = Tables.attr(merchandise, "price", 0);
		if (hero.gold < price) {
			session.failWith(20017, hero.gold);
			return;
		}
		String type = reward.getAttribute("type");
		if ((type.equals("item") && isInventoryFull(world, hero))
				|| (type.equals("unit") && ArmyFeature.isArmyFull(world, hero))) {
			session.fail(20011);
			return;
		}
		ChannelBuffer r = ChannelBuffers.dynamicBuffer();
		if (!giveReward(world, hero, reward, r)) {
			session.fail(20009);
			return;
		}
		hero.gold -= price;
		ChannelBuffer b = session.success();
		b.writeInt(hero.gold);
		b.writeBytes(r);
		session.send(b);
	}

	/**
	 * Gives the hero the reward of a merchandise row (item, unit, silver, gold, key, exp or sin)
	 * and writes it as a Records reward; false, with nothing given, for any other type.
	 */
	static boolean giveReward(World world, ServerHero hero, Element reward, ChannelBuffer r) {
		String type = reward.getAttribute("type");
		int amount = Tables.attr(reward, "amount", 1);
		if (type.equals("item")) {
			int itemId = Tables.attr(reward, "item_id", -1);
			Records.writeRewardItem(r, world.addItem(hero, Tables.attr(world.tables.item(itemId), "type", 0), itemId));
		} else if (type.equals("unit")) {
			ServerHero.Unit unit = new ServerHero.Unit();
			unit.id = world.nextUnitId();
			unit.classId = Tables.attr(reward, "unit_class_id", 0);
			unit.quantity = amount;
			hero.units.add(unit);
			Records.writeRewardUnit(r, unit);
		} else if (type.equals("silver")) {
			world.increaseSilver(hero, amount, false);
			Records.writeRewardSilver(r, false, amount);
		} else if (type.equals("gold")) {
			hero.gold += amount;
			Records.writeReward(r, Records.REWARD_GOLD, amount);
		} else if (type.equals("key")) {
			hero.keyCount += amount;
			Records.writeReward(r, Records.REWARD_KEY, amount);
		} else if (type.equals("exp")) {
			world.addExp(hero, amount);
			Records.writeReward(r, Records.REWARD_EXP, amount);
		} else if (type.equals("sin")) {
			hero.morale += amount;
			Records.writeReward(r, Records.REWARD_MORALE, amount);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Checks a charge order (key="value" pairs joined by &): 20010 unless it names a trade number
	 * and a positive total_fee; the order goes back as it is (the pay stand-in checks no
	 * signature). Nothing is paid or credited here.
	 */
	void getChargeSign(Session session, ChannelBuffer request) {
		String order = Records.readString(request);
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : order.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
		}
		int fee = 0;
		try {
			fee = Integer.parseInt(fields.getOrDefault("total_fee", "0"));
		} catch (NumberFormatException ex) {
			fee = 0;
		}
		if (fee <= 0 || fields.getOrDefault("out_trade_no", "").length() == 0) {
			session.fail(20010);
			return;
		}
		ChannelBuffer b = session.success();
		Records.writeString(b, order);
		session.send(b);
	}
}
