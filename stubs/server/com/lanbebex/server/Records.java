package com.lanbebex.server;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * Stand-in for the game's server: readers and writers of the records the client's decoders read
 * (strings, the static tables, the hero record and its parts, units, items, rewards, mails). All
 * numbers are big-endian; a string is i32 UTF-8 byte count + bytes; a boolean is an i32 (1 true).
 */
public class Records {

	public static final int REWARD_GOLD = 0;
	public static final int REWARD_SILVER = 1;
	public static final int REWARD_ITEM = 2;
	public static final int REWARD_UNIT = 3;
	public static final int REWARD_MORALE = 5;
	public static final int REWARD_GUILD_SCORE = 6;
	public static final int REWARD_EXP = 8;
	public static final int REWARD_KEY = 9;

	public static String readString(ChannelBuffer b) {
		int n = b.readInt();
		byte[] bytes = new byte[n];
		b.readBytes(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public static void writeString(ChannelBuffer b, String s) {
		byte[] bytes = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
		b.writeInt(bytes.length);
		b.writeBytes(bytes);
	}

	public static void writeBool(ChannelBuffer b, boolean value) {
		b.writeInt(value ? 1 : 0);
	}

	/**
	 * A list request's page index clamped to the pages that size rows fill at count a page (page
	 * 0 when there are none).
	 */
	public static int clampPage(int pageIndex, int count, int size) {
		int pages = Math.max(1, (size + Math.max(1, count) - 1) / Math.max(1, count));
		return Math.max(0, Math.min(pageIndex, pages - 1));
	}

	/**
	 * The rows of one page of the list, count a page.
	 */
	public static <T> List<T> page(List<T> list, int pageIndex, int count) {
		return list.subList(Math.min(list.size(), pageIndex * count), Math.min(list.size(), (pageIndex + 1) * count));
	}

	/**
	 * The ten client table versions of a 35010/35009 request.
	 */
	public static int[] readVersions(ChannelBuffer b) {
		int[] versions = new int[Tables.FILES.length];
		for (int i = 0; i < versions.length; i++)
			versions[i] = b.readInt();
		return versions;
	}

	/**
	 * The ten tables: each its version, then the file only when the client's is older.
	 */
	public static void writeTables(ChannelBuffer b, Tables tables, int[] clientVersions) {
		for (int i = 0; i < Tables.FILES.length; i++) {
			b.writeInt(tables.version(i));
			if (clientVersions[i] < tables.version(i) && tables.file(i) != null) {
				b.writeInt(tables.file(i).length);
				b.writeBytes(tables.file(i));
			}
		}
	}

	/** HeroBasic: id, portrait, nickname. */
	public static void writeHeroBasic(ChannelBuffer b, ServerHero h) {
		b.writeInt(h.id);
		b.writeInt(h.portraitId);
		writeString(b, h.nickname);
	}

	/** HeroBrief: HeroBasic + level. */
	public static void writeHeroBrief(ChannelBuffer b, ServerHero h) {
		writeHeroBasic(b, h);
		b.writeInt(h.level);
	}

	/** Another player's profile (Hero.unpackagingOther); the challenge rank is given. */
	public static void writeHeroOther(ChannelBuffer b, ServerHero h, int challengeRank) {
		writeHeroBrief(b, h);
		b.writeInt(h.arenaWinTimes);
		b.writeInt(h.arenaLoseTimes);
		b.writeInt(challengeRank);
		writeString(b, h.encounterPrompt);
		b.writeInt(h.guildId);
		if (h.guildId != -1) {
			b.writeInt(h.guildTokenId);
			writeString(b, h.guildName);
		}
	}

	/** The logged-in hero's full record (Hero.unpackaging). */
	public static void writeHero(ChannelBuffer b, World world, ServerHero h) {
		int recoverBase = world.tables.gameData("fatigue_recover_base");
		h.updateFatigue(recoverBase);
		b.writeInt(h.id);
		b.writeInt(h.portraitId);
		writeString(b, h.name);
		writeString(b, h.nickname);
		writeString(b, h.password);
		writeString(b, h.email);
		b.writeInt(h.deposit);
		b.writeInt(h.depositMax);
		b.writeInt(h.level);
		b.writeInt(h.exp);
		b.writeInt(h.attack);
		b.writeInt(h.defence);
		b.writeInt(h.critical);
		b.writeInt(h.resistance);
		b.writeInt(h.morale);
		b.writeInt(h.fatigue);
		b.writeInt(h.fatigueRecoverTimeRemain(recoverBase));
		b.writeInt(h.silver);
		b.writeInt(h.gold);
		b.writeInt(h.totalCharge);
		b.writeInt(h.energy);
		b.writeInt(h.keyCount);
		b.writeInt(h.tutorialIndex);
		b.writeInt(h.locationEnterMode);
		b.writeInt(h.arenaWinTimes);
		b.writeInt(h.arenaLoseTimes);
		b.writeInt(h.arenaScore);
		b.writeInt(h.robSuccessTimes);
		b.writeInt(h.enhanceUnitTimes);
		b.writeInt(h.enhanceEquipmentTimes);
		b.writeInt(h.sideQuestCompleteTimes);
		b.writeInt(h.transactionWinTimes);
		b.writeInt(h.openSiteTreasureTimes);
		b.writeInt(h.kingRewardTimes);
		b.writeInt(h.enchantUnitTimes);
		b.writeInt(h.enchantEquipmentTimes);
		writeString(b, h.encounterPrompt);
		b.writeInt(h.achievementId);
		b.writeInt(h.currentLocationId);
		b.writeInt(h.guildId);
		if (h.guildId != -1) {
			writeString(b, h.guildName);
			b.writeInt(h.guildTokenId);
		}
		writeAllItems(b, h);
		writeAllUnits(b, h);
	}

	/** Inventory: equipment, eggs, misc (count + records each), then weapon, armor, ring ids. */
	public static void writeAllItems(ChannelBuffer b, ServerHero h) {
		for (int type = 0; type < 3; type++) {
			int count = 0;
			for (ServerHero.Item item : h.items) {
				if (item.type == type)
					count++;
			}
			b.writeInt(count);
			for (ServerHero.Item item : h.items) {
				if (item.type == type)
					writeItem(b, item);
			}
		}
		b.writeInt(h.weaponId);
		b.writeInt(h.armorId);
		b.writeInt(h.ringId);
	}

	/** Army: count + units, then the unit ids of the six combat slots. */
	public static void writeAllUnits(ChannelBuffer b, ServerHero h) {
		b.writeInt(h.units.size());
		for (ServerHero.Unit u : h.units)
			writeUnit(b, u);
		for (int slot : h.equipped)
			b.writeInt(slot);
	}

	public static void writeUnit(ChannelBuffer b, ServerHero.Unit u) {
		b.writeInt(u.id);
		b.writeInt(u.classId);
		b.writeInt(u.quality);
		b.writeInt(u.quantity);
		b.writeInt(u.enchantSkillId);
		b.writeInt(u.enhanceBonusId);
	}

	public static void writeItem(ChannelBuffer b, ServerHero.Item item) {
		b.writeInt(item.type);
		b.writeInt(item.id);
		b.writeInt(item.itemId);
		if (item.type == 0) {
			b.writeInt(item.quality);
			b.writeInt(item.exp);
			b.writeInt(item.level);
			if (item.enchantRate != -1) {
				b.writeInt(1);
				b.writeInt(item.enchantRate);
				b.writeInt(item.enchantUnitClassId);
			} else {
				b.writeInt(0);
			}
			b.writeInt(item.enhanceBonusId);
		}
	}

	/**
	 * A reward carrying an amount: gold, morale, guild score, fatigue, exp or key.
	 */
	public static void writeReward(ChannelBuffer b, int type, int amount) {
		b.writeInt(type);
		b.writeInt(amount);
	}

	public static void writeRewardSilver(ChannelBuffer b, boolean checkLimit, int amount) {
		b.writeInt(REWARD_SILVER);
		writeBool(b, checkLimit);
		b.writeInt(amount);
	}

	/** An item reward with the full record (the client adds it to the inventory). */
	public static void writeRewardItem(ChannelBuffer b, ServerHero.Item item) {
		b.writeInt(REWARD_ITEM);
		b.writeInt(0);
		writeItem(b, item);
	}

	/** A unit reward with the full record (the client adds it to the army). */
	public static void writeRewardUnit(ChannelBuffer b, ServerHero.Unit unit) {
		b.writeInt(REWARD_UNIT);
		b.writeInt(0);
		writeUnit(b, unit);
	}

	/**
	 * Starts a mail: i32 usage, then the base (sender flag [+ HeroBasic], content, i64 time,
	 * type). The caller writes the tail of the usage (see protocol-features.md §1.4) and hands the
	 * buffer to World.sendMail. sender null = a system mail.
	 */
	public static ChannelBuffer mail(int usage, ServerHero sender, String content, int type) {
		ChannelBuffer b = ChannelBuffers.dynamicBuffer();
		b.writeInt(usage);
		if (sender != null) {
			b.writeInt(1);
			writeHeroBasic(b, sender);
		} else {
			b.writeInt(0);
		}
		writeString(b, content);
		b.writeLong(System.currentTimeMillis());
		b.writeInt(type);
		return b;
	}
}
