package com.lanbebex.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.jboss.netty.buffer.ChannelBuffer;
import org.w3c.dom.Element;

/**
 * Stand-in for the game server's item services: wearing and taking off equipment (30039, 30040),
 * dropping an item (30031), the enhancer (30030, equipment or unit by the enhance-bonus tables),
 * the enchanter (30029), the blacksmith's forge (30080, misc into equipment exp) and opening an
 * egg (30081, a unit or an item by the egg's usage).
 */
public class ItemFeature implements Feature {

	private final Random random = new Random();

	public void register(GameServer server) {
		server.on(30039, this::wieldEquipment);
		server.on(30040, this::unwieldEquipment);
		server.on(30031, this::dropItem);
		server.on(30030, this::enhance);
		server.on(30029, this::enchant);
		server.on(30080, this::forge);
		server.on(30081, this::openEgg);
	}

	// the client's formulas (Hero.calculateExpMaxFatigueCost, EquipmentData.getExpMax)

	static int fatigueCost(World world, int level) {
		int factor = world.tables.gameData("exp_max_fatigue_factor");
		return (factor * level * level - factor * level + 199) / 200 + world.tables.gameData("exp_max_fatigue_base");
	}

	static int equipmentExpMax(World world, int level) {
		return (int) (world.tables.gameData("equipment_exp_max_base")
				+ 1L * (fatigueCost(world, level * 2 - 1) + fatigueCost(world, level * 2))
				* world.tables.gameData("battle_reward_key_chance") * 200
				/ Math.max(1, world.tables.gameData("open_chest_key_requirement")) / 1000 / 6
				/ Math.max(1, world.tables.gameData("fatigue_cost_per_explore")));
	}

	static boolean isWorn(ServerHero h, ServerHero.Item item) {
		return item.id == h.weaponId || item.id == h.armorId || item.id == h.ringId;
	}

	/** The 20009 failure: the hero's inventory follows so that the client can resync. */
	static void failNoItem(Session session) {
		ChannelBuffer b = session.failure(20009);
		Records.writeAllItems(b, session.getHero());
		session.send(b);
	}

	private ServerHero.Item equipment(ServerHero h, int id) {
		ServerHero.Item item = h.getItem(id);
		return item != null && item.type == 0 ? item : null;
	}

	/**
	 * Wears the equipment in its item's slot (weapon, armor or ring). 20009 not the hero's.
	 */
	void wieldEquipment(Session session, ChannelBuffer request) {
		ServerHero hero = session.getHero();
		ServerHero.Item item = equipment(hero, request.readInt());
		if (item == null) {
			failNoItem(session);
			return;
		}
		String slot = session.getWorld().tables.item(item.itemId).getAttribute("slot_id");
		if (slot.equals("weapon"))
			hero.weaponId = item.id;
		else if (slot.equals("armor"))
			hero.armorId = item.id;
		else if (slot.equals("ring"))
			hero.ringId = item.id;
		session.send(session.success());
	}

	/**
	 * Takes the equipment off. 20009 not the hero's.
	 */
	void unwieldEquipment(Session session, ChannelBuffer request) {
		ServerHero hero = session.getHero();
		ServerHero.Item item = equipment(hero, request.readInt());
		if (item == null) {
			failNoItem(session);
			return;
		}
		if (hero.weaponId == item.id)
			hero.weaponId = -1;
		if (hero.armorId == item.id)
			hero.armorId = -1;
		if (hero.ringId == item.id)
			hero.ringId = -1;
		session.send(session.success());
	}

	/**
	 * Throws the item away. 20009 no such item of that type, 20023 it is worn.
	 */
	void dropItem(Session session, ChannelBuffer request) {
		ServerHero hero = session.getHero();
		int type = request.readInt();
		ServerHero.Item item = hero.getItem(request.readInt());
		if (item == null || item.type != type) {
			failNoItem(session);
			return;
		}
		if (isWorn(hero, item)) {
			session.fail(20023);
			return;
		}
		hero.items.remove(item);
		session.send(session.success());
	}

	/**
	 * Merges a source into a target of the same kind (type 2 equipment of the same item, type 3
	 * units of the same class) for the next tier of the enhance-bonus table: silver = its level x
	 * silver_cost_on_*_enhance_per_level, success by its success_chance per mille. The source is
	 * used up either way. The reply is the silver, the outcome (1 success) and the target's tier.
	 * 20009 (with the inventory or army) a target or source the hero lacks, 20010 the same one
	 * or not the same kind, 20023 the source is worn or in the team, 20011 the target is at the
	 * last tier, 20020 not enough silver (with the silver).
	 */
	void enhance(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int type = request.readInt();
		int targetId = request.readInt();
		int sourceId = request.readInt();
		ServerHero.Item targetItem = null;
		ServerHero.Item sourceItem = null;
		ServerHero.Unit targetUnit = null;
		ServerHero.Unit sourceUnit = null;
		int bonusId;
		if (type == 2) {
			targetItem = equipment(hero, targetId);
			sourceItem = equipment(hero, sourceId);
			if (targetItem == null || sourceItem == null) {
				failNoItem(session);
				return;
			}
			if (targetItem == sourceItem || targetItem.itemId != sourceItem.itemId) {
				session.fail(20010);
				return;
			}
			if (isWorn(hero, sourceItem)) {
				session.fail(20023);
				return;
			}
			bonusId = targetItem.enhanceBonusId;
		} else if (type == 3) {
			targetUnit = hero.getUnit(targetId);
			sourceUnit = hero.getUnit(sourceId);
			if (targetUnit == null || sourceUnit == null) {
				ArmyFeature.failNoUnit(session);
				return;
			}
			if (targetUnit == sourceUnit || targetUnit.classId != sourceUnit.classId) {
				session.fail(20010);
				return;
			}
			if (ArmyFeature.slotOf(hero, sourceUnit.id) != -1) {
				session.fail(20023);
				return;
			}
			bonusId = targetUnit.enhanceBonusId;
		} else {
			session.fail(20010);
			return;
		}
		List<Element> tiers = type == 2 ? world.tables.rows("equipment_enhance_bonuses.xml", "equipment_enhance_bonus")
				: world.tables.rows("unit_enhance_bonuses.xml", "unit_enhance_bonus");
		// tier ids are list positions (the client reads the next tier at id + 1)
		if (bonusId + 1 >= tiers.size()) {
			session.fail(20011);
			return;
		}
		Element next = tiers.get(bonusId + 1);
		int cost = Tables.attr(next, "level", 0) * world.tables.gameData(
				type == 2 ? "silver_cost_on_item_enhance_per_level" : "silver_cost_on_unit_enhance_per_level");
		if (hero.silver < cost) {
			session.failWith(20020, hero.silver);
			return;
		}
		hero.silver -= cost;
		boolean success = random.nextInt(1000) < Tables.attr(next, "success_chance", 0);
		if (success)
			bonusId = Tables.attr(next, "id", bonusId + 1);
		if (type == 2) {
			targetItem.enhanceBonusId = bonusId;
			hero.items.remove(sourceItem);
			hero.enhanceEquipmentTimes++;
		} else {
			targetUnit.enhanceBonusId = bonusId;
			hero.units.remove(sourceUnit);
			hero.enhanceUnitTimes++;
		}
		ChannelBuffer b = session.success();
		b.writeInt(hero.silver);
		b.writeInt(success ? 1 : 0);
		b.writeInt(bonusId);
		session.send(b);
	}

	/**
	 * Enchants equipment (type 2: a rate between item_enchant_rate_min and max for a unit class
	 * of the equipment's race) or a unit (type 3: a skill its class lacks), for silver. The reply
	 * is the enchant, then the silver. 20009 (with the inventory or army) not the hero's, 20019
	 * already enchanted (with the silver), 20022 below the enchant level (with that level), 20020
	 * not enough silver (with the silver).
	 */
	void enchant(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int type = request.readInt();
		ServerHero.Item item = null;
		ServerHero.Unit unit = null;
		if (type == 2) {
			item = equipment(hero, request.readInt());
			if (item == null) {
				failNoItem(session);
				return;
			}
		} else {
			unit = hero.getUnit(request.readInt());
			if (unit == null) {
				ArmyFeature.failNoUnit(session);
				return;
			}
		}
		if (item != null ? item.enchantRate != -1 : unit.enchantSkillId != -1) {
			session.failWith(20019, hero.silver);
			return;
		}
		int requiredLevel = world.tables.gameData(
				item != null ? "item_enchant_level_requirement" : "unit_enchant_level_requirement");
		if (hero.level < requiredLevel) {
			session.failWith(20022, requiredLevel);
			return;
		}
		int cost = world.tables.gameData(item != null ? "silver_cost_on_item_enchant" : "silver_cost_on_unit_enchant");
		if (hero.silver < cost) {
			session.failWith(20020, hero.silver);
			return;
		}
		List<Integer> choices = new ArrayList<Integer>();
		if (item != null) {
			int race = Tables.attr(world.tables.item(item.itemId), "race", 6);
			for (Element c : world.tables.rows("unit_classes.xml", "unit_class")) {
				if (race == 6 || Tables.attr(c, "race", -1) == race)
					choices.add(Tables.attr(c, "id", 0));
			}
		} else {
			List<String> own = Arrays.asList(world.tables.unitClass(unit.classId).getAttribute("skill_id").split(","));
			for (Element s : world.tables.rows("skill.xml", "skill")) {
				if (!own.contains(s.getAttribute("id")))
					choices.add(Tables.attr(s, "id", 0));
			}
		}
		if (choices.isEmpty()) {
			session.fail(20010);
			return;
		}
		hero.silver -= cost;
		int choice = choices.get(random.nextInt(choices.size()));
		ChannelBuffer b = session.success();
		if (item != null) {
			int min = world.tables.gameData("item_enchant_rate_min");
			item.enchantRate = min + random.nextInt(Math.max(1, world.tables.gameData("item_enchant_rate_max") - min + 1));
			item.enchantUnitClassId = choice;
			hero.enchantEquipmentTimes++;
			b.writeInt(item.enchantRate);
			b.writeInt(item.enchantUnitClassId);
		} else {
			unit.enchantSkillId = choice;
			hero.enchantUnitTimes++;
			b.writeInt(unit.enchantSkillId);
		}
		b.writeInt(hero.silver);
		session.send(b);
	}

	/**
	 * Feeds a misc into equipment for exp: the leadership requirement of the first unit class
	 * whose clone material it is (a plain material counts as the lowest in the table) x
	 * misc_exp_rate_on_unit_class_leadership / 10. Exp past the level's maximum raises the level,
	 * up to equipment_level_max. Silver: the fatigue cost of the equipment's level x
	 * silver_cost_on_equipment_forge. The reply is exp, level and silver. 20009 (with the
	 * inventory) not the hero's, 20019 at the level maximum, 20022 the equipment's level is above
	 * the hero's, 20020 not enough silver (with the silver).
	 */
	void forge(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		ServerHero.Item item = equipment(hero, request.readInt());
		ServerHero.Item misc = hero.getItem(request.readInt());
		if (item == null || misc == null || misc.type != 2) {
			failNoItem(session);
			return;
		}
		int levelMax = world.tables.gameData("equipment_level_max");
		if (item.level >= levelMax) {
			session.fail(20019);
			return;
		}
		if (item.level > hero.level) {
			session.fail(20022);
			return;
		}
		int cost = fatigueCost(world, item.level) * world.tables.gameData("silver_cost_on_equipment_forge");
		if (hero.silver < cost) {
			session.failWith(20020, hero.silver);
			return;
		}
		int leadership = 0;
		int lowest = Integer.MAX_VALUE;
		for (Element c : world.tables.rows("unit_classes.xml", "unit_class")) {
			int requirement = Tables.attr(c, "leadership_requirement", 0);
			lowest = Math.min(lowest, requirement);
			if (leadership == 0 && Tables.attr(c, "misc_id", -1) == misc.itemId)
				leadership = requirement;
		}
		hero.silver -= cost;
		item.exp += (leadership == 0 ? lowest : leadership)
				* world.tables.gameData("misc_exp_rate_on_unit_class_leadership") / 10;
		while (item.level < levelMax && item.exp >= equipmentExpMax(world, item.level)) {
			item.exp -= equipmentExpMax(world, item.level);
			item.level++;
		}
		hero.items.remove(misc);
		ChannelBuffer b = session.success();
		b.writeInt(item.exp);
		b.writeInt(item.level);
		b.writeInt(hero.silver);
		session.send(b);
	}

	/**
	 * Opens an egg by its usage: 0 a full stack of a unit class of the egg's level and race
	 * (reward type 3), 1 a misc, 2 equipment of the egg's level and quality (reward type 2); race
	 * 6 means any. 20009 (with the inventory) not the hero's egg, 20011 the army is at unit_max.
	 */
	void openEgg(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		ServerHero.Item egg = hero.getItem(request.readInt());
		if (egg == null || egg.type != 1) {
			failNoItem(session);
			return;
		}
		Element eggRow = world.tables.item(egg.itemId);
		int usage = Tables.attr(eggRow, "usage", 0);
		int level = Tables.attr(eggRow, "level", 1);
		int race = Tables.attr(eggRow, "race", 6);
		if (usage == 0 && ArmyFeature.isArmyFull(world, hero)) {
			session.fail(20011);
			return;
		}
		List<Element> choices = new ArrayList<Element>();
		if (usage == 0) {
			for (Element c : world.tables.rows("unit_classes.xml", "unit_class")) {
				if (Tables.attr(c, "level", 1) <= level && (race == 6 || Tables.attr(c, "race", -1) == race))
					choices.add(c);
			}
		} else {
			for (Element i : world.tables.rows("items.xml", "item")) {
				int itemRace = Tables.attr(i, "race", 6);
				if (Tables.attr(i, "type", -1) == (usage == 1 ? 2 : 0) && (race == 6 || itemRace == 6 || itemRace == race))
					choices.add(i);
			}
		}
		if (choices.isEmpty()) {
			session.fail(20013);
			return;
		}
		Element choice = choices.get(random.nextInt(choices.size()));
		hero.items.remove(egg);
		ChannelBuffer b = session.success();
		if (usage == 0) {
			ServerHero.Unit unit = new ServerHero.Unit();
			unit.id = world.nextUnitId();
			unit.classId = Tables.attr(choice, "id", 0);
			unit.quality = Tables.attr(eggRow, "quality", 0);
			unit.quantity = ArmyFeature.quantityMax(world, hero, unit);
			hero.units.add(unit);
			b.writeInt(3);
			Records.writeUnit(b, unit);
		} else {
			ServerHero.Item item = world.addItem(hero, usage == 1 ? 2 : 0, Tables.attr(choice, "id", 0));
			item.level = level;
			item.quality = Tables.attr(eggRow, "quality", 0);
			b.writeInt(2);
			Records.writeItem(b, item);
		}
		session.send(b);
	}
}
