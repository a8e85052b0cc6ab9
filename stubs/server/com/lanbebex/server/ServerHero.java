package com.lanbebex.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server: a hero as the server keeps it (the fields of the client's hero
 * record, its units and items, and what the server needs besides: where it stands, its progress
 * and the enemy it faces at a site). Features change the fields directly under the world's lock.
 */
public class ServerHero {

	/** A unit stack (client Unit record). */
	public static class Unit {
		public int id;
		public int classId;
		public int quality = 0;
		public int quantity;
		public int enchantSkillId = -1;
		public int enhanceBonusId = -1;
	}

	/** An item instance (client ItemDataBase record): type 0 equipment, 1 egg, 2 misc. */
	public static class Item {
		public int type;
		public int id;
		public int itemId;
		public int quality = 0;
		public int exp = 0;
		public int level = 1;
		/** equipment enchant: rate in per mille and unit class id; -1 = not enchanted */
		public int enchantRate = -1;
		public int enchantUnitClassId = -1;
		public int enhanceBonusId = -1;
	}

	public int id;
	public int portraitId = -1;
	public String name;
	public String nickname = "";
	public String password;
	public String email = "";
	public String imei = "";
	public int deposit;
	public int depositMax;
	public int level;
	public int exp;
	public int attack;
	public int defence;
	public int critical;
	public int resistance;
	public int morale;
	public int fatigue;
	/** when the current fatigue recovery period started (ms) */
	public long fatigueTime = System.currentTimeMillis();
	public int fatigueRestoreTimes;
	public int silver;
	public int gold;
	public int totalCharge;
	public int energy;
	public int keyCount;
	public int tutorialIndex = -1;
	/** the step of that tutorial the client stands at, as the server can tell (0 at each login) */
	public int tutorialStep;
	public int locationEnterMode;
	public int arenaWinTimes;
	public int arenaLoseTimes;
	public int arenaScore;
	public int robSuccessTimes;
	public int enhanceUnitTimes;
	public int enhanceEquipmentTimes;
	public int sideQuestCompleteTimes;
	public int transactionWinTimes;
	public int openSiteTreasureTimes;
	public int kingRewardTimes;
	public int enchantUnitTimes;
	public int enchantEquipmentTimes;
	public String encounterPrompt = "";
	public int achievementId = -1;
	/** the level of each achievement (by id) the hero has been told it reached */
	public final Map<Integer, Integer> achievementLevels = new HashMap<Integer, Integer>();
	/** city or site gate id (a map location param) */
	public int currentLocationId;
	/** site id inside the current gate, -1 when not in a site */
	public int siteId = -1;
	public int guildId = -1;
	public String guildName = "";
	public int guildTokenId;
	/** the hero's own guild points (guild shop), and when it last left a guild (ms) */
	public int guildPoint;
	public long guildLeaveTime;
	/** arena: PvE wins in a row, and this week's PvP and PvE score */
	public int arenaPveCombo;
	public int arenaPvpScoreWeek;
	public int arenaPveScoreWeek;
	public final List<Item> items = new ArrayList<Item>();
	public int weaponId = -1;
	public int armorId = -1;
	public int ringId = -1;
	public final List<Unit> units = new ArrayList<Unit>();
	/** unit ids of the six combat slots, -1 = empty */
	public final int[] equipped = { -1, -1, -1, -1, -1, -1 };
	/** hero ids of its friends */
	public final List<Integer> friends = new ArrayList<Integer>();
	/** hero ids that asked to be its friends */
	public final List<Integer> friendApplications = new ArrayList<Integer>();
	/** horns for the world chat, refilled each hour from hornTime (ms) */
	public int hornCount;
	public long hornTime;
	/** site ids whose quest boss this hero has beaten */
	public final List<Integer> beatenBosses = new ArrayList<Integer>();
	/** progress per site gate id: normal and expert */
	public final Map<Integer, int[]> progress = new HashMap<Integer, int[]>();
	/** the enemy the hero faces at its site */
	public Team npcTeam = null;
	/** mails waiting for the next login (i32 usage + body each) */
	public final List<byte[]> pendingMails = new ArrayList<byte[]>();
	/** the leadership of the strongest PvE arena rival beaten (bard's ranking 4) */
	public int arenaPveRivalLeadershipMax;
	/** main quest: its place in the chain and its counter when it began */
	public int mainQuestIndex;
	public int mainQuestBase;
	/** side quest: the site id of the accepted one (-1 none) and when the cooldown ends (ms) */
	public int sideQuestId = -1;
	public long sideQuestCooldownEnd;
	/** rank challenge: the team it defends its rank with, its wins, its bonus and when it was last paid */
	public Team challengeTeam = null;
	public int challengeVictory;
	public int challengeGoldBonus;
	public int challengeSilverBonus;
	public long challengeBonusTime;

	/**
	 * The counter an achievement's factor_id names (the client's Achievement.factorId2Status).
	 */
	public int achievementCounter(int factorId) {
		int[] counters = { enhanceUnitTimes, enhanceEquipmentTimes, sideQuestCompleteTimes, openSiteTreasureTimes,
				transactionWinTimes, kingRewardTimes, enchantUnitTimes, enchantEquipmentTimes };
		return factorId >= 0 && factorId < counters.length ? counters[factorId] : 0;
	}

	public Unit getUnit(int unitId) {
		for (Unit u : units) {
			if (u.id == unitId)
				return u;
		}
		return null;
	}

	public Item getItem(int itemInstanceId) {
		for (Item i : items) {
			if (i.id == itemInstanceId)
				return i;
		}
		return null;
	}

	/**
	 * Brings fatigue up to date: one point recovers per fatigue_recover_base ms.
	 */
	public void updateFatigue(int recoverBase) {
		long now = System.currentTimeMillis();
		if (fatigue <= 0 || recoverBase <= 0) {
			fatigue = 0;
			fatigueTime = now;
			return;
		}
		long periods = (now - fatigueTime) / recoverBase;
		fatigue -= (int) Math.min(periods, fatigue);
		fatigueTime += periods * recoverBase;
		if (fatigue == 0)
			fatigueTime = now;
	}

	/**
	 * ms left in the current fatigue recovery period.
	 */
	public int fatigueRecoverTimeRemain(int recoverBase) {
		if (fatigue == 0)
			return recoverBase;
		return (int) (recoverBase - (System.currentTimeMillis() - fatigueTime));
	}
}
