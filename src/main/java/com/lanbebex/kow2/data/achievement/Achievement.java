/*
 * Holds the achievement definitions that give a hero stat bonuses. The definitions are parsed from
 * an XML file: a downloaded copy in local storage is used if one exists, otherwise the copy
 * bundled in the app assets. The parsed entries live in a shared static list along with the data
 * version and the level cap. A hero's level in each achievement is that hero's counter for the
 * achievement's factor divided by the per-level requirement, capped at levelMax. Each bonus getter
 * multiplies the achievement's stored bonuses by that level.
 */
package com.lanbebex.kow2.data.achievement;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.StatusBonus;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.data.unit.UnitClass;
import com.lanbebex.kow2.description.Description;
import com.lanbebex.kow2.view.ViewConst;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class Achievement {
	private static final String ACHIEVEMENT_FILE_NAME = "achievements.xml";

	// * 업적 실적 종류 값 코드 *
	public static final int FACTOR_ID_INVALID = -1;
	/**
	 * These codes are matched by the switches in requireStr, progressCurrentStr and
	 * factorId2Status, so a new code must be added to all three; any other code yields an empty
	 * requirement, progress "0" and level 0.
	 */
	public static final int FACTOR_ID_ENHANCE_UNIT_TIMES = 0;
	public static final int FACTOR_ID_ENHANCE_EQUIPMENT_TIMES = 1;
	public static final int FACTOR_ID_SIDE_QUEST_COMPLETE_TIMES = 2;
	public static final int FACTOR_ID_OPEN_SIDE_TREASURE_TIMES = 3;
	public static final int FACTOR_ID_TRANSACTION_WIN_TIMES = 4;
	public static final int FACTOR_ID_KING_REWARD_TIMES = 5;
	public static final int FACTOR_ID_ENCHANT_UNIT_TIMES = 6;
	public static final int FACTOR_ID_ENCHANT_EQUIPMENT_TIMES = 7;

	/**
	 * Shared by every lookup and emptied and refilled by the parser whenever an achievements root
	 * element is read.
	 */
	private static final ArrayList<Achievement> achievementList = new ArrayList<Achievement>();

	/**
	 * Keeps the raw bytes of the file that was last read or received, which initialize parses from
	 * memory.
	 */
	private static byte[] fileBuffer = null;

	/**
	 * Compared against the version sent by the server to decide whether a newer file must be
	 * saved; the parser overwrites it with the file's own version attribute.
	 */
	public static int version = 0;
	/* 업적 레벨 최대 레벨 */
	public static int levelMax = 0;

	/* 업적 id. */
	private int id = 0;
	/* 업적 명 */
	private String name = "";
	/* 업적 이미지  */
	private String image = "";
	/* 요구 조건 factor의 종류. */
	private int factorId = Achievement.FACTOR_ID_INVALID;
	/* 해당 업적 레벨을 올리는데 필요한 factor의 값. */
	private int factorPerLevel = 0;

	/* 업적의 레벨 따른 bonus 목록  */
	private ArrayList<StatusBonus> bonusList = new ArrayList<StatusBonus>();

	/**
	 * Loads the file and returns true when parsing finished. Any exception resets version to 0 and
	 * returns false, so the next server update with a positive version will be accepted and saved.
	 */
	public static boolean initialize() {
		boolean bSucc = false;

		try {
			InputStream in = null;
			boolean doc = false;
			// doc 확인.
			File docCheckFile = new File(new StringBuilder().append(
					Utils.getStorageFilePath()).append(
					Achievement.getAchievementFileName()).toString());

			// A copy in storage, written by unpackagingStatic, takes precedence over the bundled
			// asset.
			doc = docCheckFile.exists();

			if (doc) {
				in = new FileInputStream(new StringBuilder().append(
						Utils.getStorageFilePath()).append(
						Achievement.getAchievementFileName()).toString());
			} else {
				in = GameFramework.getContext().getAssets()
						.open(Achievement.getAchievementFileName());
			}

			if (in != null) {
				fileBuffer = new byte[in.available()];
				in.read(fileBuffer);
				in.close();

				ByteArrayInputStream instream = new ByteArrayInputStream(
						fileBuffer);
				// Parsing goes through AchievementHandler, which rebuilds achievementList and sets
				// version and levelMax as a side effect.
				Utils.decodeXML(instream, new Achievement.AchievementHandler());
			}

			bSucc = true;
		} catch (Exception e) {
			version = 0;
		}

		return bSucc;
	}

	/**
	 * Does a linear search and returns the first entry whose id matches, or null. An id equal to
	 * the invalid code -1 returns null right away, without searching.
	 */
	public static Achievement getById(int id) {
		if (id == FACTOR_ID_INVALID)
			return null;

		for (Achievement achievement : achievementList) {
			if (achievement.getId() == id)
				return achievement;
		}

		return null;
	}

	// --- Client Update Handling ---
	public static void unpackagingStatic(ChannelBuffer buffer) throws Exception {
		// Only this int is consumed when the local data is already current, so the size and file
		// bytes that follow are left unread in the buffer.
		int aVersion = buffer.readInt();

		if (version < aVersion) // 최신 데이터가 아니면 서버에서 읽어들임.
		{
			int fileSize = buffer.readInt();
			// Rejects a negative size or one larger than the bytes left, before the array is
			// allocated.
			if (fileSize < 0 || fileSize > buffer.readableBytes()) {
				throw new IndexOutOfBoundsException("Invalid file size: " + fileSize);
			}
			fileBuffer = new byte[fileSize];
			buffer.readBytes(fileBuffer);

			// Writes to the same storage path that initialize checks first, so the reload below
			// reads this new file.
			FileOutputStream fos = new FileOutputStream(new StringBuilder()
					.append(Utils.getStorageFilePath()).append(
							Achievement.getAchievementFileName()).toString());
			try {
				fos.write(fileBuffer);
			} finally {
				fos.close();
			}

			// This is set before the reload, but parsing replaces it with the version attribute
			// inside the file; if the reload fails, initialize resets it to 0.
			version = aVersion;

			initialize();
		}
	}

	public static String getAchievementFileName() {
		return ACHIEVEMENT_FILE_NAME;
	}

	public static int getLevelMax() {
		return levelMax;
	}

	public static int getVersion() {
		return version;
	}

	public static void setVersion(int version) {
		Achievement.version = version;
	}

	// ---- xml 파싱용 내부 핸들러 클래스 ----
	public static class AchievementHandler extends DefaultHandler {
		private Achievement achievement = null;

		public AchievementHandler() {

		}

		/**
		 * Elements must arrive in document order. A status_bonus before any achievement element
		 * finds the current achievement null and throws, and a root missing version or level_max
		 * fails in parseInt.
		 */
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) {
			if (qName.equals("achievements") || localName.equals("achievements")) {
				achievementList.clear();
				Achievement.setVersion(Integer.parseInt(attributes.getValue("version")));
				Achievement.levelMax = Integer.parseInt(attributes.getValue("level_max"));
			} else if (qName.equals("achievement") || localName.equals("achievement")) {
				achievement = new Achievement(attributes);
				achievementList.add(achievement);
			}
			else if (qName.equals("status_bonus") || localName.equals("status_bonus")) {
				// Attaches the bonus to the achievement element most recently opened.
				achievement.bonusList.add(new StatusBonus(attributes));
			}
		}
	}

	// --- 생성자 ---
	public Achievement(Attributes attributes) {
		// Attributes are matched by qualified or local name, and unknown ones are ignored. An
		// attribute that is absent leaves its default: id 0, factorId -1, factorPerLevel 0.
		for (int i = 0; i < attributes.getLength(); ++i) {
			if (attributes.getQName(i).equals("id")
					|| attributes.getLocalName(i).equals("id")) {
				id = Integer.parseInt(attributes.getValue(i));
			} else if (attributes.getQName(i).equals("name")
					|| attributes.getLocalName(i).equals("name")) {
				name = attributes.getValue(i);
			} else if (attributes.getQName(i).equals("image")
					|| attributes.getLocalName(i).equals("image")) {
				setImage(attributes.getValue(i));
			} else if (attributes.getQName(i).equals("factor_id")
					|| attributes.getLocalName(i).equals("factor_id")) {
				factorId = Integer.parseInt(attributes.getValue(i));
			}  else if (attributes.getQName(i).equals("factor_per_level")
					|| attributes.getLocalName(i).equals("factor_per_level")) {
				factorPerLevel = Integer.parseInt(attributes.getValue(i));
			}
		}
	}

	/**
	 * Each bonus getter in this group sums one stat over all bonuses and multiplies each term by
	 * the hero's current level. For example, bonuses of 3 and 5 at level 2 give 16, and an empty
	 * bonus list gives 0.
	 */
	public int getAttackBonusRate(Hero hero) {
		int rate = 0;
		Iterator<StatusBonus> iterator = this.bonusList.iterator();

		while (iterator.hasNext()) {
			rate += iterator.next().getAttackBonusRate() * getLevel(hero);
		}

		return rate;
	}

	public int getAttackBonus(Hero hero) {
		int value = 0;
		Iterator<StatusBonus> iterator = this.bonusList.iterator();

		while (iterator.hasNext()) {
			value += iterator.next().getAttackBonus() * getLevel(hero);
		}

		return value;
	}

	public int getDefenceBonusRate(Hero hero) {
		int rate = 0;
		Iterator<StatusBonus> iterator = this.bonusList.iterator();

		while (iterator.hasNext()) {
			rate += iterator.next().getDefenceBonusRate() * getLevel(hero);
		}

		return rate;
	}

	public int getDefenceBonus(Hero hero) {
		int value = 0;
		Iterator<StatusBonus> iterator = this.bonusList.iterator();

		while (iterator.hasNext()) {
			value += iterator.next().getDefenceBonus() * getLevel(hero);
		}

		return value;
	}

	public int getCriticalBonusRate(Hero hero) {
		int rate = 0;
		Iterator<StatusBonus> iterator = this.bonusList.iterator();

		while (iterator.hasNext()) {
			rate += iterator.next().getCriticalBonusRate() * getLevel(hero);
		}

		return rate;
	}

	public int getCriticalBonus(Hero hero) {
		int value = 0;
		Iterator<StatusBonus> iterator = this.bonusList.iterator();

		while (iterator.hasNext()) {
			value += iterator.next().getCriticalBonus() * getLevel(hero);
		}

		return value;
	}

	public int getDamageBonusRate(Hero hero) {
		int rate = 0;
		Iterator<StatusBonus> iterator = this.bonusList.iterator();

		while (iterator.hasNext()) {
			rate += iterator.next().getDamageBonusRate() * getLevel(hero);
		}

		return rate;
	}

	public int getDamageBonus(Hero hero) {
		int value = 0;
		Iterator<StatusBonus> iterator = this.bonusList.iterator();

		while (iterator.hasNext()) {
			value += iterator.next().getDamageBonus() * getLevel(hero);
		}

		return value;
	}

	public int getResistanceBonusRate(Hero hero) {
		int rate = 0;
		Iterator<StatusBonus> iterator = this.bonusList.iterator();

		while (iterator.hasNext()) {
			rate += iterator.next().getResistanceBonusRate() * getLevel(hero);
		}

		return rate;
	}

	public int getResistanceBonus(Hero hero) {
		int value = 0;
		Iterator<StatusBonus> iterator = this.bonusList.iterator();

		while (iterator.hasNext()) {
			value += iterator.next().getResistanceBonus() * getLevel(hero);
		}

		return value;
	}

	public int getVitalityMaxBonusRate(Hero hero) {
		int rate = 0;
		Iterator<StatusBonus> iterator = this.bonusList.iterator();

		while (iterator.hasNext()) {
			rate += iterator.next().getVitalityMaxBonusRate() * getLevel(hero);
		}

		return rate;
	}

	public int getVitalityMaxBonus(Hero hero) {
		int value = 0;
		Iterator<StatusBonus> iterator = this.bonusList.iterator();

		while (iterator.hasNext()) {
			value += iterator.next().getVitalityMaxBonus() * getLevel(hero);
		}

		return value;
	}

	/**
	 * Because getLevel never returns more than levelMax, this is true exactly when the cap has
	 * been reached.
	 */
	public boolean exceedMaxLevel(Hero hero) {
		if(this.getLevel(hero) >= Achievement.levelMax)
			return true;

		return false;
	}

	/**
	 * The integer division floors the count; for example, 23 upgrades with factorPerLevel 10 gives
	 * level 2, and 80 with levelMax 5 is capped at 5. A factorPerLevel of 0 throws
	 * ArithmeticException here.
	 */
	public int getLevel(Hero hero) {
		int level = factorId2Status(hero) / factorPerLevel;
		if (level > Achievement.levelMax) {
			level = Achievement.levelMax;
		}

		return level;
	}

	/**
	 * Below the cap, one gold line is produced for each bonus, with its parameter built from level
	 * * 1000. At or above the cap, a single type-3 line shows the max-level text instead.
	 */
	public ArrayList<Description> getDescription(int upgradeLevel) {
		ArrayList<Description> descriptionList = new ArrayList<Description>();
		int level = upgradeLevel;

		if (level < Achievement.levelMax) {
			Iterator<StatusBonus> iterator = bonusList.iterator();

			while (iterator.hasNext()) {
				StatusBonus bonus = iterator.next();
				Description description = new Description();
				description.setType(0);
				description.setImage(UnitClass.statusId2Image(bonus.getStatusId()));
				description.setText(UnitClass.statusId2Str(bonus.getStatusId()));
				description.setStrParam(bonus.getParamStr(level * 1000));
				description.setColor(ViewConst.TEXT_COLOR_GOLD);
				descriptionList.add(description);
			}
		} else {
			Description description = new Description();
			description.setType(3);
			description.setText(GameResources.getString(R.string.max_level));
			description.setColor(ViewConst.TEXT_COLOR_GOLD);
			descriptionList.add(description);
		}

		return descriptionList;
	}

	public String effectStr(Hero hero, int upgradeLevel) {
		String effect = "";

		return effect;
	}

	/**
	 * Maps factorId to the label of its requirement; an unknown code leaves the empty string.
	 */
	public String requireStr() {
		String require = "";

		switch (this.factorId) {
		case FACTOR_ID_ENHANCE_UNIT_TIMES:
			require = GameResources.getString(R.string.enhance_unit_times);
			break;
		case FACTOR_ID_ENHANCE_EQUIPMENT_TIMES:
			require = GameResources.getString(R.string.enhance_equipment_times);
			break;
		case FACTOR_ID_SIDE_QUEST_COMPLETE_TIMES:
			require = GameResources.getString(R.string.quest_complete_times);
			break;
		case FACTOR_ID_OPEN_SIDE_TREASURE_TIMES:
			require = GameResources.getString(R.string.open_side_treasure_times);
			break;
		case FACTOR_ID_TRANSACTION_WIN_TIMES:
			require = GameResources.getString(R.string.transact_times);
			break;
		case FACTOR_ID_KING_REWARD_TIMES:
			require = GameResources.getString(R.string.king_reward_times);
			break;
		case FACTOR_ID_ENCHANT_UNIT_TIMES:
			require = GameResources.getString(R.string.enchant_unit_times);
			break;
		case FACTOR_ID_ENCHANT_EQUIPMENT_TIMES:
			require = GameResources.getString(R.string.enchant_equipment_times);
			break;
		}

		return require;
	}

	/**
	 * Shows progress within the current level as the counter modulo factorPerLevel; for example,
	 * 23 with a requirement of 10 shows "3". This also throws when factorPerLevel is 0.
	 */
	public String progressCurrentStr(Hero hero) {
		String progress = "";

		switch (this.factorId) {
		case FACTOR_ID_ENHANCE_UNIT_TIMES:
			progress += hero.getEnhanceUnitTimes() % this.factorPerLevel;
			break;
		case FACTOR_ID_ENHANCE_EQUIPMENT_TIMES:
			progress += hero.getEnhanceEquipmentTimes() % this.factorPerLevel;
			break;
		case FACTOR_ID_SIDE_QUEST_COMPLETE_TIMES:
			progress += hero.getSideQuestCompleteTimes() % this.factorPerLevel;
			break;
		case FACTOR_ID_OPEN_SIDE_TREASURE_TIMES:
			progress += hero.getOpenSiteTreasureTimes() % this.factorPerLevel;
			break;
		case FACTOR_ID_TRANSACTION_WIN_TIMES:
			progress += hero.getTransactionWinTimes() % this.factorPerLevel;
			break;
		case FACTOR_ID_KING_REWARD_TIMES:
			progress += hero.getKingRewardTimes() % this.factorPerLevel;
			break;
		case FACTOR_ID_ENCHANT_UNIT_TIMES:
			progress += hero.getEnchantUnitTimes() % this.factorPerLevel;
			break;
		case FACTOR_ID_ENCHANT_EQUIPMENT_TIMES:
			progress += hero.getEnchantEquipmentTimes() % this.factorPerLevel;
			break;
		}

		// An unknown factorId leaves the string empty, so "0" is shown instead.
		if(progress.length() == 0)
			progress = "0";

		return progress;
	}

	/**
	 * Yields text such as "3 / 10", combining the within-level remainder with the per-level
	 * requirement.
	 */
	public String progressStr(Hero hero) {
		String progress = "";

		progress += progressCurrentStr(hero) + " / " + this.factorPerLevel;

		return progress;
	}

	/**
	 * Reads the hero counter chosen by factorId; an unrecognised code gives 0, which makes
	 * getLevel return 0.
	 */
	public int factorId2Status(Hero hero) {
		int value = 0;

		switch (this.factorId) {
		case FACTOR_ID_ENHANCE_UNIT_TIMES:
			value = hero.getEnhanceUnitTimes();
			break;
		case FACTOR_ID_ENHANCE_EQUIPMENT_TIMES:
			value = hero.getEnhanceEquipmentTimes();
			break;
		case FACTOR_ID_SIDE_QUEST_COMPLETE_TIMES:
			value = hero.getSideQuestCompleteTimes();
			break;
		case FACTOR_ID_OPEN_SIDE_TREASURE_TIMES:
			value = hero.getOpenSiteTreasureTimes();
			break;
		case FACTOR_ID_TRANSACTION_WIN_TIMES:
			value = hero.getTransactionWinTimes();
			break;
		case FACTOR_ID_KING_REWARD_TIMES:
			value = hero.getKingRewardTimes();
			break;
		case FACTOR_ID_ENCHANT_UNIT_TIMES:
			value = hero.getEnchantUnitTimes();
			break;
		case FACTOR_ID_ENCHANT_EQUIPMENT_TIMES:
			value = hero.getEnchantEquipmentTimes();
			break;
		}

		return value;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFactorId() {
		return factorId;
	}

	public void setFactorId(int factorId) {
		this.factorId = factorId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFactorPerLevel() {
		return factorPerLevel;
	}

	public void setFactorPerLevel(int factorPerLevel) {
		this.factorPerLevel = factorPerLevel;
	}

	/**
	 * Returns the live shared list itself, so callers see it emptied and refilled whenever the
	 * file is parsed again.
	 */
	public static ArrayList<Achievement> getAchievementList() {
		return achievementList;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
