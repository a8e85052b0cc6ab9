package com.lanbebex.server;

import java.util.Arrays;

import org.jboss.netty.buffer.ChannelBuffer;
import org.w3c.dom.Element;

/**
 * Stand-in for the game server's army services: joining a unit to the combat team (30041),
 * resting it (30042), rearranging the team (30045), dismissing a unit (30032), the doctor's clone
 * (30028) and using an achievement as the hero's title (30068).
 */
public class ArmyFeature implements Feature {

	public void register(GameServer server) {
		server.on(30041, this::wieldUnit);
		server.on(30042, this::unwieldUnit);
		server.on(30045, this::updateCombatTeam);
		server.on(30032, this::dismissUnit);
		server.on(30028, this::cloneUnit);
		server.on(30068, this::useAchievement);
	}

	/**
	 * The leadership one creature of the unit needs, lowered by its enhance tier
	 * (Unit.getFinalLeadershipRequirement).
	 */
	static int leadershipRequirement(World world, ServerHero.Unit u) {
		int requirement = Tables.attr(world.tables.unitClass(u.classId), "leadership_requirement", 1);
		Element bonus = world.tables.row("unit_enhance_bonuses.xml", "unit_enhance_bonus", u.enhanceBonusId);
		if (bonus != null)
			requirement = (1000 - Tables.attr(bonus, "rate", 0)) * requirement / 1000;
		return Math.max(1, requirement);
	}

	/**
	 * The largest stack the hero's leadership supports (Unit.getQuantityMax).
	 */
	static int quantityMax(World world, ServerHero h, ServerHero.Unit u) {
		return world.totalLeadership(h.level) / leadershipRequirement(world, u);
	}

	static boolean isArmyFull(World world, ServerHero h) {
		return h.units.size() >= world.tables.gameData("unit_max");
	}

	static int slotOf(ServerHero h, int unitId) {
		for (int slot = 0; slot < h.equipped.length; slot++) {
			if (h.equipped[slot] == unitId)
				return slot;
		}
		return -1;
	}

	/** The 20009 failure: the hero's army follows so that the client can resync. */
	static void failNoUnit(Session session) {
		ChannelBuffer b = session.failure(20009);
		Records.writeAllUnits(b, session.getHero());
		session.send(b);
	}

	/**
	 * Puts the unit into the first empty slot and answers the slot. 20009 not the hero's unit,
	 * 20008 already in the team, 20022 class level above the hero's (with level and exp), 20024
	 * leadership too low for one creature, 20014 no empty slot.
	 */
	void wieldUnit(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		ServerHero.Unit unit = hero.getUnit(request.readInt());
		if (unit == null) {
			failNoUnit(session);
			return;
		}
		if (slotOf(hero, unit.id) != -1) {
			session.fail(20008);
			return;
		}
		if (Tables.attr(world.tables.unitClass(unit.classId), "level", 1) > hero.level) {
			ChannelBuffer b = session.failure(20022);
			b.writeInt(hero.level);
			b.writeInt(hero.exp);
			session.send(b);
			return;
		}
		if (quantityMax(world, hero, unit) == 0) {
			session.fail(20024);
			return;
		}
		int slot = slotOf(hero, -1);
		if (slot == -1) {
			session.fail(20014);
			return;
		}
		hero.equipped[slot] = unit.id;
		ChannelBuffer b = session.success();
		b.writeInt(slot);
		session.send(b);
	}

	/**
	 * Takes the unit out of the team. 20009 not the hero's unit, 20011 it is the team's last.
	 */
	void unwieldUnit(Session session, ChannelBuffer request) {
		ServerHero hero = session.getHero();
		ServerHero.Unit unit = hero.getUnit(request.readInt());
		if (unit == null) {
			failNoUnit(session);
			return;
		}
		int slot = slotOf(hero, unit.id);
		if (slot != -1) {
			int count = 0;
			for (int id : hero.equipped) {
				if (id != -1)
					count++;
			}
			if (count <= 1) {
				session.fail(20011);
				return;
			}
			hero.equipped[slot] = -1;
		}
		session.send(session.success());
	}

	/**
	 * Takes the six slots as sent. They may only rearrange the team's own units: any other id or
	 * a repeated one is refused with 20009.
	 */
	void updateCombatTeam(Session session, ChannelBuffer request) {
		ServerHero hero = session.getHero();
		int[] slots = new int[hero.equipped.length];
		for (int i = 0; i < slots.length; i++)
			slots[i] = request.readInt();
		int[] sent = slots.clone();
		int[] kept = hero.equipped.clone();
		Arrays.sort(sent);
		Arrays.sort(kept);
		if (!Arrays.equals(sent, kept)) {
			failNoUnit(session);
			return;
		}
		System.arraycopy(slots, 0, hero.equipped, 0, slots.length);
		session.send(session.success());
	}

	/**
	 * Removes the unit. 20009 not the hero's unit, 20023 it is in the team.
	 */
	void dismissUnit(Session session, ChannelBuffer request) {
		ServerHero hero = session.getHero();
		ServerHero.Unit unit = hero.getUnit(request.readInt());
		if (unit == null) {
			failNoUnit(session);
			return;
		}
		if (slotOf(hero, unit.id) != -1) {
			session.fail(20023);
			return;
		}
		hero.units.remove(unit);
		session.send(session.success());
	}

	/**
	 * Refills the stack with its class's clone material: unit_clone_rate per mille of the largest
	 * stack, for silver (the fatigue cost of the hero's level x silver_cost_on_unit_clone). The
	 * reply is the silver and the new quantity. 20009 (with the army or the inventory) a unit or
	 * misc the hero lacks, 20010 not this class's material, 20024 leadership too low, 20020 not
	 * enough silver.
	 */
	void cloneUnit(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		ServerHero.Unit unit = hero.getUnit(request.readInt());
		ServerHero.Item misc = hero.getItem(request.readInt());
		if (unit == null || misc == null || misc.type != 2) {
			ChannelBuffer b = session.failure(20009);
			b.writeInt(unit == null ? 1 : 0);
			if (unit == null)
				Records.writeAllUnits(b, hero);
			b.writeInt(unit == null ? 0 : 1);
			if (unit != null)
				Records.writeAllItems(b, hero);
			session.send(b);
			return;
		}
		if (Tables.attr(world.tables.unitClass(unit.classId), "misc_id", -1) != misc.itemId) {
			session.fail(20010);
			return;
		}
		int max = quantityMax(world, hero, unit);
		if (max == 0) {
			session.fail(20024);
			return;
		}
		int cost = ItemFeature.fatigueCost(world, hero.level) * world.tables.gameData("silver_cost_on_unit_clone");
		if (hero.silver < cost) {
			session.failWith(20020, hero.silver);
			return;
		}
		hero.silver -= cost;
		unit.quantity = Math.min(max, unit.quantity + max * world.tables.gameData("unit_clone_rate") / 1000);
		hero.items.remove(misc);
		ChannelBuffer b = session.success();
		b.writeInt(hero.silver);
		b.writeInt(unit.quantity);
		session.send(b);
	}

	/**
	 * Makes the achievement the hero's title. 20009 unknown achievement, 20022 its level for the
	 * hero (counter / factor_per_level, Achievement.getLevel) is still 0.
	 */
	void useAchievement(Session session, ChannelBuffer request) {
		ServerHero hero = session.getHero();
		Element achievement = session.getWorld().tables.row("achievements.xml", "achievement", request.readInt());
		if (achievement == null) {
			session.fail(20009);
			return;
		}
		int counter = hero.achievementCounter(Tables.attr(achievement, "factor_id", -1));
		if (counter / Math.max(1, Tables.attr(achievement, "factor_per_level", 1)) == 0) {
			session.fail(20022);
			return;
		}
		hero.achievementId = Tables.attr(achievement, "id", -1);
		session.send(session.success());
	}
}
