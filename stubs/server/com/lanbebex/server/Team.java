package com.lanbebex.server;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.w3c.dom.Element;

/**
 * Stand-in for the game's server: a combat team (client CombatTeam, combat layout): its owner
 * (a hero, or an NPC shown as a pseudo hero), the team mode (0 none, 1 main-quest boss, 2
 * side-quest boss) and up to six unit stacks by slot, with the stats the battle rule uses.
 */
public class Team {

	/** One unit stack in battle (client CombatUnit). */
	public static class Fighter {
		public int id;
		public int classId;
		public int slot;
		public int vitalityMax;
		public int quantity;
		public int attack;
		public int defence;
		public int damage;
		public int leadership;
	}

	public int ownerId;
	public int ownerPortraitId = -1;
	public String ownerName = "";
	public int mode = 0;
	public final List<Fighter> fighters = new ArrayList<Fighter>();

	/**
	 * The hero's combat team: its units in the six slots, each stack limited by leadership the way
	 * the client limits it (Unit.getFinalQuantity).
	 */
	public static Team ofHero(World world, ServerHero h) {
		Team team = new Team();
		team.ownerId = h.id;
		team.ownerPortraitId = h.portraitId;
		team.ownerName = h.nickname;
		int leadership = world.totalLeadership(h.level);
		for (int slot = 0; slot < h.equipped.length; slot++) {
			ServerHero.Unit u = h.getUnit(h.equipped[slot]);
			if (u == null)
				continue;
			Fighter f = team.add(world, u.id, u.classId, slot, 0);
			if (f == null)
				continue;
			int requirement = f.leadership;
			if (u.enhanceBonusId != -1) {
				Element bonus = world.tables.row("unit_enhance_bonuses.xml", "unit_enhance_bonus", u.enhanceBonusId);
				if (bonus != null)
					requirement = (1000 - Tables.attr(bonus, "rate", 0)) * requirement / 1000;
			}
			f.quantity = Math.min(Math.min(u.quantity, leadership / Math.max(1, requirement)), Short.MAX_VALUE);
			f.attack += h.attack;
			f.defence += h.defence;
		}
		return team;
	}

	/**
	 * Adds a stack of a unit class (stats from unit_classes.xml); null if the class is unknown.
	 */
	public Fighter add(World world, int id, int classId, int slot, int quantity) {
		Element unitClass = world.tables.unitClass(classId);
		if (unitClass == null)
			return null;
		Fighter f = new Fighter();
		f.id = id;
		f.classId = classId;
		f.slot = slot;
		f.quantity = Math.min(quantity, Short.MAX_VALUE);
		f.vitalityMax = Math.max(1, Math.min(Tables.attr(unitClass, "vitality_max", 1), Short.MAX_VALUE));
		f.attack = Tables.attr(unitClass, "attack", 0);
		f.defence = Tables.attr(unitClass, "defence", 0);
		f.damage = Math.max(1, Tables.attr(unitClass, "damage", 1));
		f.leadership = Math.max(1, Tables.attr(unitClass, "leadership_requirement", 1));
		fighters.add(f);
		return f;
	}

	public int getLeadership() {
		int total = 0;
		for (Fighter f : fighters)
			total += f.quantity * f.leadership;
		return total;
	}

	/**
	 * Combat layout: i32 1 + HeroBasic of the owner, i32 leadership, i32 n, n x (i32 1, id, class,
	 * vitalityMax, quantity, slot).
	 */
	public void write(ChannelBuffer b) {
		b.writeInt(1);
		b.writeInt(ownerId);
		b.writeInt(ownerPortraitId);
		Records.writeString(b, ownerName);
		b.writeInt(getLeadership());
		b.writeInt(fighters.size());
		for (Fighter f : fighters) {
			b.writeInt(1);
			b.writeInt(f.id);
			b.writeInt(f.classId);
			b.writeInt(f.vitalityMax);
			b.writeInt(f.quantity);
			b.writeInt(f.slot);
		}
	}

	/**
	 * NpcTeam: i32 mode, then the combat layout.
	 */
	public void writeWithMode(ChannelBuffer b) {
		b.writeInt(mode);
		write(b);
	}
}
