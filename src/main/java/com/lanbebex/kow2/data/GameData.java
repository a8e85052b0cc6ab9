/*
 * Holds the client's game-wide tuning values as static fields, loads them from a gamedata.xml
 * document, and keeps a small login profile on local storage. initialize reads the XML from the
 * storage copy if one exists, otherwise from the bundled asset, and GameDataHandler copies the
 * attributes of the game_data element into the fields. unpackagingStatic replaces that storage
 * copy when the server reports a higher version number, then calls initialize to parse it again.
 * saveProfile and loadProfile write and read the selectIp string and the current hero's id, name
 * and password in one fixed order. load runs at startup: it creates the storage directory, reads
 * the profile, and then calls this class's and several other tables' initialize methods in turn.
 */
package com.lanbebex.kow2.data;

import com.lanbebex.game.GameConfig;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.achievement.Achievement;
import com.lanbebex.kow2.data.item.Item;
import com.lanbebex.kow2.data.skill.Skill;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.data.unit.UnitClass;
import com.lanbebex.kow2.entry.EntryLocationOnMap;
import com.lanbebex.kow2.merchandise.Merchandise;
import com.lanbebex.kow2.tutorial.Tutorial;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Every member is static, so all callers share one copy of each setting, list and hero object.
 * Most of the class is accessors that read or overwrite those shared fields directly, with no
 * checks and no copying.
 */
public class GameData {
	/**
	 * This name is appended to Utils.getStorageFilePath() and is also used to open the bundled
	 * asset. unpackagingStatic writes downloaded XML under the same storage name, so after the
	 * first download, initialize reads the downloaded copy and no longer the asset.
	 */
	private static final String GAMEDATA_FILE_NAME = "gamedata.xml";
	/**
	 * The profile's byte layout is defined only by the write order in saveProfile and the matching
	 * read order in loadProfile.
	 */
	private static final String PROFILE_FILE_NAME = "profile.dat";
	
	/**
	 * Starts at 1 and is overwritten by the version attribute when the XML parses. initialize sets
	 * it to 0 when loading fails. unpackagingStatic compares it with the server's number: local 1
	 * and server 2 starts a download, while local 2 and server 2 leaves everything as it is.
	 */
	private static int version = 1;
	
	private static int heroOnlineMax = 0;					/// 在线最大英雄数
	private static int dataSaveInterval = 0;				/// 数据保存间隔
	/**
	 * Like each int setting below it, this keeps its initializer of 0 until a game_data element is
	 * parsed. Each one is filled from exactly one XML attribute, with the key listed in
	 * GameDataHandler.
	 */
	private static int friendMax = 0;
	private static int unitMax = 0;
	private static int itemMax = 0;
	private static int heroLevelMax = 0;
	private static int keyMax = 0;
	private static int openChestKeyRequirement = 0;
	private static int moraleMax = 0;
	private static int hornRecoverMax = 0;
	private static int rankChallengeMax = 0;
	
	/**
	 * Parsing copies these values as plain integers. No scaling, range check or cross-check
	 * happens in this class, so a factor or rate is exactly the number written in the XML.
	 */
	private static int leadership2Energy = 0;
	private static int goldCostOnRestoreEnergy = 0;
	private static int leadershipGrowthPerLevel = 0;
	private static int expRivalLeadershipFactor = 0;
	private static int expMaxFatigueFactor = 0;
	private static int expMaxFatigueBase = 0;
	private static int levelUpCountOnStatusGrowth = 0;
	private static int equipmentExpMaxBase = 0;
	
	/**
	 * Only arenaLevelRequirement, arenaTeamMemberMax, arenaScoreMax, arenaWeekDuration and
	 * arenaPveLeadershipRateBase have setters. The other arena fields change only when the XML is
	 * parsed.
	 */
	private static int arenaLevelRequirement = 0;
	private static int arenaTeamMemberMax = 0;
	private static int arenaQueryLeadershipRate = 0;
	private static int arenaMoraleCost = 0;
	private static int arenaScoreMax = 0;
	private static int arenaPvpScoreMaxPerWeek = 0;
	private static int arenaPveScoreMaxPerWeek = 0;
	private static int arenaWeekDuration = 0;
	private static int arenaPveLeadershipRateBase = 0;
	private static int arenaPveLeadershipRatePerWin = 0;
	private static int arenaPvpScoreBonusPerBattle = 0;
	
	private static int postDuration = 0;
	private static int goldCostBaseOnPost = 0;
	private static int goldCostGrowthRateOnPost = 0;
	
	/**
	 * The six weights are parsed as independent integers. Nothing here normalizes them or makes
	 * them add up to a fixed total.
	 */
	private static int equipmentLevelMax = 0;
	private static int eggLevelLowerWeight = 0;
	private static int eggLevelAverageWeight = 0;
	private static int eggLevelHigherWeight = 0;
	private static int eggQualityLowerWeight = 0;
	private static int eggQualityAverageWeight = 0;
	private static int eggQualityHigherWeight = 0;
	
	/**
	 * Each min/max pair in this block and the rob block below is parsed separately, and nothing in
	 * this class compares the two values.
	 */
	private static int itemRateMin = 0;
	private static int itemRateMax = 0;
	private static int itemEnchantRateMin = 0;
	private static int itemEnchantRateMax = 0;
	private static int itemEnchantLevelRequirement = 0;
	private static int unitEnchantLevelRequirement = 0;
	private static int silverCostOnItemEnchant = 0;
	private static int silverCostOnUnitEnchant = 0;
	private static int goldCostOnPurify = 0;
	private static int silverCostOnUnitEnhancePerLevel = 0;
	private static int silverCostOnItemEnhancePerLevel = 0;
	
	private static int keyRobChance = 0;
	private static int keyRobRateMin = 0;
	private static int keyRobRateMax = 0;
	private static int silverRobMinRate = 0;
	private static int silverRobMaxRate = 0;
	private static int leadershipDifferenceRateMaxOnSilverRob = 0;
	private static int moraleCostPerRob = 0;
	private static int robLevelRequirement = 0;
	
	private static int miscExpRateOnUnitClassLeadership = 0;
	private static int silverCostOnEquipmentForge = 0;
	private static int silverCostOnUnitClone = 0;
	private static int unitCloneRate = 0;
	
	private static int initialLeadership = 0;
	private static int initialHeroLevel = 0;
	private static int initialHeroSilver = 0;
	private static int initialHeroSilverMax = 0;
	private static int initialDepositMax = 0;
	/**
	 * This is the only setting with a non-zero initializer, so getInitialLocationId returns -1
	 * rather than 0 before any XML has been parsed.
	 */
	private static int initialLocationId = -1;
	private static int silverMaxGrowthPerLevel = 0;					/// 货币携带量上限固定成长
	/**
	 * This field and depositMaxLimit are read from attributes whose keys begin with deposite_. The
	 * keys must match the XML exactly as written in the handler.
	 */
	private static int depositMaxGrowthRatePerUpgrade = 0;
	private static int depositMaxLimit = 0;
	private static int goldCostOnUpgradeDepositeMaxRatio = 0;
	
	private static int fatigueRecoverBase = 0;
	private static int fatigueMax = 0;
	private static int fatigueCostPerExplore = 0;
	private static int fatigueRestoreRate = 0;
	private static int goldCostOnFatigueRestore = 0;
	private static int fatigueRestoreMax = 0;
	
	/**
	 * Read from the attribute chat_cool_down, which has one more underscore than the field name
	 * suggests.
	 */
	private static int chatCooldown = 0;
	/**
	 * This is the only long setting. It is parsed with Long.parseLong, so the XML value may be
	 * larger than an int could hold.
	 */
	private static long mailObsoleteDuration = 0;
	private static int mailSendInterval = 0;
	private static int rankQueryInterval = 0;
	private static int rankMax = 0;
	
	private static int priceGrowthRateOnBid = 0;
	private static int basePrice2SeckillRate = 0;
	private static int auctionTimeMax = 0;
	private static int auctionTimeMin = 0;
	private static int priceLostRateOnAuctionSuccess = 0;
	private static int auctionBasePriceMax = 0;
	/**
	 * Read from the attribute auction_max_per_hero. The accessor pair keeps the field's own
	 * spelling, getAuctonMaxPerHero.
	 */
	private static int auctonMaxPerHero = 0;
	
	private static int guildLevelMax = 0;
	private static int guildSupervisorMax = 0;
	private static int guildJoinInterval = 0;
	private static int guildMemberMaxBase = 0;
	private static int guildMemberMaxPerLevel = 0;
	private static int goldCostOnCreateGuild = 0;
	private static int guildDispatchInterval = 0;
	private static int guildWarPrepareDuration = 0;
	private static int guildCombatAcceptDuration = 0;
	/**
	 * Read from the attribute guild_war_avoid_duation, with the same spelling as the field.
	 */
	private static int guildWarAvoidDuation = 0;
	private static int guildWarTrophyRateMin = 0;
	private static int guildWarTrophyRateMax = 0;
	private static int guildWarTrophyRatePerLevelDifference = 0;
	private static int goldCostOnGuildWarAvoid = 0;
	/**
	 * Declared before guildWarTimeBegin, but the handler parses begin first. Order does not matter
	 * for these two assignments, because neither depends on the other.
	 */
	private static int guildWarTimeEnd = 0;
	private static int guildWarTimeBegin = 0;
	private static int guildWarActionPointMax = 0;
	private static int guildWarMemberRequirement = 0;
	private static int guildWarMemberWinMax = 0;
	private static int guildWarWinMax = 0;
	private static int guildWarScoreMax = 0;
	
	private static int energy2BattleLeadership = 0;
	private static int silverPerBattleMin = 0;
	private static int silverPerBattleMax = 0;
	private static int exp2BattleLeadership = 0;
	private static int battleQuantityFactorMinRate = 0;
	private static int battleRewardKeyChance = 0;
	private static int sideQuestAcceptInterval = 0;
	private static int goldCostOnRefreshSideQuest = 0;

	/**
	 * Read from rmb_2_gold. There is no setter, so only parsing changes it.
	 */
	private static int rmb2Gold = 0;

	private static int moraleCostOnRankChallenge = 0;
	private static int rankChallengeTimeBegin = 0;
	private static int rankChallengeTimeEnd = 0;
	private static int challengeRankGold = 0;
	private static int challengeRankSilver = 0;
	private static int challengeRankGenerateGold = 0;
	private static int challengeRankGoldBonusBase = 0;
	private static int challengeRankGoldBonusPerRank = 0;
	private static int challengeRankSilverBonusBase = 0;
	private static int challengeRankSilverBonusPerRank = 0;
	private static int challengeRankSilverBonusDenominator = 0;
	private static int challengeRankGoldMax = 0;
	private static int challengeRankSilverMax = 0;
	
	private static int transactSilverBetMin = 0;
	private static int transactGoldBetMin = 0;
	private static int rmbTen2GoldBonusRate = 0;
	private static int rmbOneHundred2GoldBonusRate = 0;
	private static int rmbFiveHundred2GoldBonusRate = 0;
	private static int locationSiteExpertProgressMax = 0;
	private static int locationSiteExpertProgressMax2SilverBonus = 0;
	private static int silverCostOnRestoreEnergy = 0;
	
	/**
	 * Stays null until a game_data element with a notify_urls attribute has been parsed. Callers
	 * of getNotifyUrls can receive null before that.
	 */
	private static String[] 		notifyUrls = null;
	
	/**
	 * Holds the raw bytes of the XML most recently read by initialize or received by
	 * unpackagingStatic. getFileBuffer hands out this same array.
	 */
	private static byte[]			fileBuffer = null;
	
	/**
	 * Public, and replaceable through setServerInfoList. Code holding the old list reference will
	 * not see a list swapped in later.
	 */
	public static ArrayList<ServerInfo> serverInfoList = new ArrayList<ServerInfo>();
	
	/**
	 * Empty until loadProfile reads a stored value or a caller assigns one. saveProfile writes
	 * whatever it holds at that moment.
	 */
	public static String selectIp = "";
	
	/**
	 * Created empty when the class loads. loadProfile fills its id, name and password in place, so
	 * references taken earlier see the new values unless setCurrentHero has swapped in another
	 * object.
	 */
	public static Hero currentHero = new Hero();


	private static ArrayList<Scenario> scenarioList = new ArrayList<Scenario>();
	
	/**
	 * getEntryLocationById and getEntryLocationByParam search this list. Nothing in this class
	 * fills it, so it holds only what other callers add or set.
	 */
	public static ArrayList<EntryLocationOnMap> entryLocationList = new ArrayList<EntryLocationOnMap>();
	
	/**
	 * Returns true when the XML stream opened, was read and parsed without throwing. On any
	 * exception it returns false and sets version to 0. Settings parsed before the failure keep
	 * their new values; the rest keep their old ones.
	 */
	public static boolean initialize() {
		InputStream is = null;
		try {
			// A downloaded copy in storage takes priority. The bundled asset, opened through the
			// platform context's AssetManager, is the fallback for a first run or when no download
			// has happened yet.
			File file = new File(Utils.getStorageFilePath() + GAMEDATA_FILE_NAME);
			if ( file.exists() )
				is = new FileInputStream(Utils.getStorageFilePath() + GAMEDATA_FILE_NAME);
			else
				is = GameFramework.getContext().getAssets().open(GAMEDATA_FILE_NAME);
			
			if ( is != null ) {
				// The buffer is sized from available() and filled by one read call. The parse then
				// works on this in-memory copy, and the stream is closed before parsing starts.
				fileBuffer = new byte[is.available()];
				is.read(fileBuffer);
				is.close();
				
				// The handler writes straight into this class's static fields while the parse
				// runs. No separate result object is returned.
				Utils.decodeXML(new ByteArrayInputStream(fileBuffer), new GameDataHandler());
			}

			return true;
		}
		catch (Exception ex) {
			
		}

		// A version of 0 is below any positive server version, so the next unpackagingStatic call
		// with such a version downloads the XML again.
		version = 0;
		return false;
	}
	
	/**
	 * Only the game_data element is handled; every other element in the document is ignored.
	 * Nothing in the handler catches exceptions, so a parse failure goes back to whatever called
	 * the parser.
	 */
	public static class GameDataHandler extends DefaultHandler {
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// A SAX parser that is not namespace-aware may leave localName empty and report the
			// name only in qName, and the reverse can happen with namespace awareness turned on.
			// Checking both names matches the element either way.
			if ( qName.equals("game_data") || localName.equals("game_data") ) {
				// Attributes are assigned one at a time. If any key is absent, getValue returns
				// null and parseInt throws NumberFormatException; a non-numeric value throws too.
				// Every field assigned before that point keeps its new value.
				version = Integer.parseInt(attributes.getValue("version"));
				heroOnlineMax = Integer.parseInt(attributes.getValue("hero_online_max"));
				dataSaveInterval = Integer.parseInt(attributes.getValue("data_save_interval"));
				friendMax = Integer.parseInt(attributes.getValue("friend_max"));
				unitMax = Integer.parseInt(attributes.getValue("unit_max"));
				itemMax = Integer.parseInt(attributes.getValue("item_max"));
				heroLevelMax = Integer.parseInt(attributes.getValue("hero_level_max"));
				keyMax = Integer.parseInt(attributes.getValue("key_max"));
				openChestKeyRequirement = Integer.parseInt(attributes.getValue("open_chest_key_requirement"));
				moraleMax = Integer.parseInt(attributes.getValue("morale_max"));
				hornRecoverMax = Integer.parseInt(attributes.getValue("horn_recover_max"));
				rankChallengeMax = Integer.parseInt(attributes.getValue("rank_challenge_max"));
				
				leadership2Energy = Integer.parseInt(attributes.getValue("leadership_2_energy"));
				goldCostOnRestoreEnergy = Integer.parseInt(attributes.getValue("gold_cost_on_restore_energy"));
				leadershipGrowthPerLevel = Integer.parseInt(attributes.getValue("leadership_growth_per_level"));
				expRivalLeadershipFactor = Integer.parseInt(attributes.getValue("exp_rival_leadership_factor"));
				expMaxFatigueFactor = Integer.parseInt(attributes.getValue("exp_max_fatigue_factor"));
				expMaxFatigueBase = Integer.parseInt(attributes.getValue("exp_max_fatigue_base"));
				levelUpCountOnStatusGrowth = Integer.parseInt(attributes.getValue("level_up_count_on_status_growth"));
				equipmentExpMaxBase = Integer.parseInt(attributes.getValue("equipment_exp_max_base"));
				
				arenaLevelRequirement = Integer.parseInt(attributes.getValue("arena_level_requirement"));
				arenaTeamMemberMax = Integer.parseInt(attributes.getValue("arena_team_member_max"));
				arenaQueryLeadershipRate = Integer.parseInt(attributes.getValue("arena_query_leadership_rate"));
				arenaMoraleCost = Integer.parseInt(attributes.getValue("arena_morale_cost"));
				arenaScoreMax = Integer.parseInt(attributes.getValue("arena_score_max"));
				arenaPvpScoreMaxPerWeek = Integer.parseInt(attributes.getValue("arena_pvp_score_max_per_week"));
				arenaPveScoreMaxPerWeek = Integer.parseInt(attributes.getValue("arena_pve_score_max_per_week"));
				arenaWeekDuration = Integer.parseInt(attributes.getValue("arena_week_duration"));
				arenaPveLeadershipRateBase = Integer.parseInt(attributes.getValue("arena_pve_leadership_rate_base"));
				arenaPveLeadershipRatePerWin = Integer.parseInt(attributes.getValue("arena_pve_leadership_rate_per_win"));
				arenaPvpScoreBonusPerBattle = Integer.parseInt(attributes.getValue("arena_pvp_score_bonus_per_battle"));
				
				postDuration = Integer.parseInt(attributes.getValue("post_duration"));
				goldCostBaseOnPost = Integer.parseInt(attributes.getValue("gold_cost_base_on_post"));
				goldCostGrowthRateOnPost = Integer.parseInt(attributes.getValue("gold_cost_growth_rate_on_post"));
				
				equipmentLevelMax = Integer.parseInt(attributes.getValue("equipment_level_max"));
				eggLevelLowerWeight = Integer.parseInt(attributes.getValue("egg_level_lower_weight"));
				eggLevelAverageWeight = Integer.parseInt(attributes.getValue("egg_level_average_weight"));
				eggLevelHigherWeight = Integer.parseInt(attributes.getValue("egg_level_higher_weight"));
				eggQualityLowerWeight = Integer.parseInt(attributes.getValue("egg_quality_lower_weight"));
				eggQualityAverageWeight = Integer.parseInt(attributes.getValue("egg_quality_average_weight"));
				eggQualityHigherWeight = Integer.parseInt(attributes.getValue("egg_quality_higher_weight"));
				
				itemRateMin = Integer.parseInt(attributes.getValue("item_rate_min"));
				itemRateMax = Integer.parseInt(attributes.getValue("item_rate_max"));
				itemEnchantRateMin = Integer.parseInt(attributes.getValue("item_enchant_rate_min"));
				itemEnchantRateMax = Integer.parseInt(attributes.getValue("item_enchant_rate_max"));
				itemEnchantLevelRequirement = Integer.parseInt(attributes.getValue("item_enchant_level_requirement"));
				unitEnchantLevelRequirement = Integer.parseInt(attributes.getValue("unit_enchant_level_requirement"));
				silverCostOnItemEnchant = Integer.parseInt(attributes.getValue("silver_cost_on_item_enchant"));
				silverCostOnUnitEnchant = Integer.parseInt(attributes.getValue("silver_cost_on_unit_enchant"));
				goldCostOnPurify = Integer.parseInt(attributes.getValue("gold_cost_on_purify"));
				silverCostOnUnitEnhancePerLevel = Integer.parseInt(attributes.getValue("silver_cost_on_unit_enhance_per_level"));
				silverCostOnItemEnhancePerLevel = Integer.parseInt(attributes.getValue("silver_cost_on_item_enhance_per_level"));
				
				keyRobChance = Integer.parseInt(attributes.getValue("key_rob_chance"));
				keyRobRateMin = Integer.parseInt(attributes.getValue("key_rob_rate_min"));
				keyRobRateMax = Integer.parseInt(attributes.getValue("key_rob_rate_max"));
				silverRobMinRate = Integer.parseInt(attributes.getValue("silver_rob_min_rate"));
				silverRobMaxRate = Integer.parseInt(attributes.getValue("silver_rob_max_rate"));
				leadershipDifferenceRateMaxOnSilverRob = Integer.parseInt(attributes.getValue("leadership_difference_rate_max_on_silver_rob"));
				moraleCostPerRob = Integer.parseInt(attributes.getValue("morale_cost_per_rob"));
				robLevelRequirement = Integer.parseInt(attributes.getValue("rob_level_requirement"));
				
				miscExpRateOnUnitClassLeadership = Integer.parseInt(attributes.getValue("misc_exp_rate_on_unit_class_leadership"));
				silverCostOnEquipmentForge = Integer.parseInt(attributes.getValue("silver_cost_on_equipment_forge"));
				silverCostOnUnitClone = Integer.parseInt(attributes.getValue("silver_cost_on_unit_clone"));
				unitCloneRate = Integer.parseInt(attributes.getValue("unit_clone_rate"));
				
				initialLeadership = Integer.parseInt(attributes.getValue("initial_leadership"));
				initialHeroLevel = Integer.parseInt(attributes.getValue("initial_hero_level"));
				initialHeroSilver = Integer.parseInt(attributes.getValue("initial_hero_silver"));
				initialHeroSilverMax = Integer.parseInt(attributes.getValue("initial_hero_silver_max"));
				initialDepositMax = Integer.parseInt(attributes.getValue("initial_deposit_max"));
				initialLocationId = Integer.parseInt(attributes.getValue("initial_location_id"));
				silverMaxGrowthPerLevel = Integer.parseInt(attributes.getValue("silver_max_growth_per_level"));
				// Attribute keys are matched exactly as written here, including deposite_ in this
				// line and the next two.
				depositMaxGrowthRatePerUpgrade = Integer.parseInt(attributes.getValue("deposite_max_growth_rate_per_upgrade"));
				depositMaxLimit = Integer.parseInt(attributes.getValue("deposite_max_limit"));
				goldCostOnUpgradeDepositeMaxRatio = Integer.parseInt(attributes.getValue("gold_cost_on_upgrade_deposite_max_ratio"));
				
				fatigueRecoverBase = Integer.parseInt(attributes.getValue("fatigue_recover_base"));
				fatigueMax = Integer.parseInt(attributes.getValue("fatigue_max"));
				fatigueCostPerExplore = Integer.parseInt(attributes.getValue("fatigue_cost_per_explore"));
				fatigueRestoreRate = Integer.parseInt(attributes.getValue("fatigue_restore_rate"));
				goldCostOnFatigueRestore = Integer.parseInt(attributes.getValue("gold_cost_on_fatigue_restore"));
				fatigueRestoreMax = Integer.parseInt(attributes.getValue("fatigue_restore_max"));
				
				// The key is chat_cool_down, although the field is named chatCooldown.
				chatCooldown = Integer.parseInt(attributes.getValue("chat_cool_down"));
				// Parsed as a long, unlike every other numeric attribute in this element.
				mailObsoleteDuration = Long.parseLong(attributes.getValue("mail_obsolete_duration"));
				mailSendInterval = Integer.parseInt(attributes.getValue("mail_send_interval"));
				rankQueryInterval = Integer.parseInt(attributes.getValue("rank_query_interval"));
				rankMax = Integer.parseInt(attributes.getValue("rank_max"));
				
				priceGrowthRateOnBid = Integer.parseInt(attributes.getValue("price_growth_rate_on_bid"));
				basePrice2SeckillRate = Integer.parseInt(attributes.getValue("base_price_2_seckill_rate"));
				auctionTimeMax = Integer.parseInt(attributes.getValue("auction_time_max"));
				auctionTimeMin = Integer.parseInt(attributes.getValue("auction_time_min"));
				priceLostRateOnAuctionSuccess = Integer.parseInt(attributes.getValue("price_lost_rate_on_auction_success"));
				auctionBasePriceMax = Integer.parseInt(attributes.getValue("auction_base_price_max"));
				// The key is auction_max_per_hero, although the field is spelled auctonMaxPerHero.
				auctonMaxPerHero = Integer.parseInt(attributes.getValue("auction_max_per_hero"));
				
				guildLevelMax = Integer.parseInt(attributes.getValue("guild_level_max"));
				guildSupervisorMax = Integer.parseInt(attributes.getValue("guild_supervisor_max"));
				guildJoinInterval = Integer.parseInt(attributes.getValue("guild_join_interval"));
				guildMemberMaxBase = Integer.parseInt(attributes.getValue("guild_member_max_base"));
				guildMemberMaxPerLevel = Integer.parseInt(attributes.getValue("guild_member_max_per_level"));
				goldCostOnCreateGuild = Integer.parseInt(attributes.getValue("gold_cost_on_create_guild"));
				guildDispatchInterval = Integer.parseInt(attributes.getValue("guild_dispatch_interval"));
				guildWarPrepareDuration = Integer.parseInt(attributes.getValue("guild_war_prepare_duration"));
				guildCombatAcceptDuration = Integer.parseInt(attributes.getValue("guild_combat_accept_duration"));
				// The key is guild_war_avoid_duation, spelled the same way as the field.
				guildWarAvoidDuation = Integer.parseInt(attributes.getValue("guild_war_avoid_duation"));
				guildWarTrophyRateMin = Integer.parseInt(attributes.getValue("guild_war_trophy_rate_min"));
				guildWarTrophyRateMax = Integer.parseInt(attributes.getValue("guild_war_trophy_rate_max"));
				guildWarTrophyRatePerLevelDifference = Integer.parseInt(attributes.getValue("guild_war_trophy_rate_per_level_difference"));
				goldCostOnGuildWarAvoid = Integer.parseInt(attributes.getValue("gold_cost_on_guild_war_avoid"));
				guildWarTimeBegin = Integer.parseInt(attributes.getValue("guild_war_time_begin"));
				guildWarTimeEnd = Integer.parseInt(attributes.getValue("guild_war_time_end"));
				guildWarActionPointMax = Integer.parseInt(attributes.getValue("guild_war_action_point_max"));
				guildWarMemberRequirement = Integer.parseInt(attributes.getValue("guild_war_member_requirement"));
				guildWarMemberWinMax = Integer.parseInt(attributes.getValue("guild_war_member_win_max"));
				guildWarWinMax = Integer.parseInt(attributes.getValue("guild_war_win_max"));
				guildWarScoreMax = Integer.parseInt(attributes.getValue("guild_war_score_max"));
				
				energy2BattleLeadership = Integer.parseInt(attributes.getValue("energy_2_battle_leadership"));
				silverPerBattleMin = Integer.parseInt(attributes.getValue("silver_per_battle_min"));
				silverPerBattleMax = Integer.parseInt(attributes.getValue("silver_per_battle_max"));
				exp2BattleLeadership = Integer.parseInt(attributes.getValue("exp_2_battle_leadership"));
				battleQuantityFactorMinRate = Integer.parseInt(attributes.getValue("battle_quantity_factor_min_rate"));
				battleRewardKeyChance = Integer.parseInt(attributes.getValue("battle_reward_key_chance"));
				sideQuestAcceptInterval = Integer.parseInt(attributes.getValue("side_quest_accept_interval"));
				goldCostOnRefreshSideQuest = Integer.parseInt(attributes.getValue("gold_cost_on_refresh_side_quest"));
				
				rmb2Gold = Integer.parseInt(attributes.getValue("rmb_2_gold"));
				moraleCostOnRankChallenge = Integer.parseInt(attributes.getValue("morale_cost_on_rank_challenge"));
				rankChallengeTimeBegin = Integer.parseInt(attributes.getValue("rank_challenge_time_begin"));
				rankChallengeTimeEnd = Integer.parseInt(attributes.getValue("rank_challenge_time_end"));
				challengeRankGold = Integer.parseInt(attributes.getValue("challenge_rank_gold"));
				challengeRankSilver = Integer.parseInt(attributes.getValue("challenge_rank_silver"));
				challengeRankGenerateGold = Integer.parseInt(attributes.getValue("challenge_rank_generate_gold"));
				challengeRankGoldBonusBase = Integer.parseInt(attributes.getValue("challenge_rank_gold_bonus_base"));
				challengeRankGoldBonusPerRank = Integer.parseInt(attributes.getValue("challenge_rank_gold_bonus_per_rank"));
				challengeRankSilverBonusBase = Integer.parseInt(attributes.getValue("challenge_rank_silver_bonus_base"));
				challengeRankSilverBonusPerRank = Integer.parseInt(attributes.getValue("challenge_rank_silver_bonus_per_rank"));
				challengeRankSilverBonusDenominator = Integer.parseInt(attributes.getValue("challenge_rank_silver_bonus_denominator"));
				challengeRankGoldMax = Integer.parseInt(attributes.getValue("challenge_rank_gold_max"));
				challengeRankSilverMax = Integer.parseInt(attributes.getValue("challenge_rank_silver_max"));

				transactSilverBetMin = Integer.parseInt(attributes.getValue("transact_silver_bet_min"));
				transactGoldBetMin = Integer.parseInt(attributes.getValue("transact_gold_bet_min"));
				
				rmbTen2GoldBonusRate = Integer.parseInt(attributes.getValue("rmb_ten_2_gold_bonus_rate"));
				rmbOneHundred2GoldBonusRate = Integer.parseInt(attributes.getValue("rmb_one_hundred_2_gold_bonus_rate"));
				rmbFiveHundred2GoldBonusRate = Integer.parseInt(attributes.getValue("rmb_five_hundred_2_gold_bonus_rate"));
				locationSiteExpertProgressMax = Integer.parseInt(attributes.getValue("location_site_expert_progress_max"));
				locationSiteExpertProgressMax2SilverBonus = Integer.parseInt(attributes.getValue("location_site_expert_progress_max_2_silver_bonus"));
				silverCostOnRestoreEnergy = Integer.parseInt(attributes.getValue("silver_cost_on_restore_energy"));
				
				// This is the last attribute read. If it is absent, urls is null and the split
				// call throws NullPointerException, after every numeric field has already been
				// updated.
				String urls = attributes.getValue("notify_urls");
				// The separator is a regular expression, but a single # has no special meaning in
				// one. Trailing empty pieces are dropped, so "a#b#" gives the two elements "a" and
				// "b".
				notifyUrls = urls.split("#");
			}
		}
	}
	
	/**
	 * Reads a 4-byte version number from the buffer. Only when that number is above the local
	 * version does it read a 4-byte length and that many XML bytes, save them to storage and
	 * reparse. Otherwise the buffer advances by just those 4 bytes.
	 */
	public static void unpackagingStatic(ChannelBuffer channelBuffer) throws Exception {
        int newVersion = channelBuffer.readInt();
        if ( version < newVersion ) {
			// The length is checked against readableBytes() before any allocation. For example, a
			// length of 20 with only 10 bytes left throws IndexOutOfBoundsException, and the file
			// and version stay untouched.
			int xmlFileBufferLen = channelBuffer.readInt();
			if ( xmlFileBufferLen < 0 || xmlFileBufferLen > channelBuffer.readableBytes() )
				throw new IndexOutOfBoundsException("Invalid game data length: " + xmlFileBufferLen);
			// fileBuffer is replaced before the file is written. If the write fails, the in-memory
			// bytes are already the new ones while version still holds the old number.
			fileBuffer = new byte[xmlFileBufferLen];
			channelBuffer.readBytes(fileBuffer);
			
			// FileOutputStream truncates any earlier download of the same name. The finally block
			// closes the stream even when the write throws, and that exception then goes to the
			// caller.
			FileOutputStream fos = new FileOutputStream(
					Utils.getStorageFilePath() + GAMEDATA_FILE_NAME);
			try {
				fos.write(fileBuffer);
			} finally {
				fos.close();
			}
			
			
    		// Set before reparsing, but initialize then overwrites it with the XML's own version
    		// attribute on success, or with 0 on failure. With a failure, the next call with any
    		// positive number downloads again.
    		version = newVersion;
    		// The file written above now exists, so initialize reads it back from storage and not
    		// from the asset. Its boolean result is not checked here.
    		initialize();
        }
	}


	/**
	 * Linear scan that returns the first entry whose id matches. When ids repeat, later entries
	 * are never returned. Returns null when nothing matches or the list is empty.
	 */
	public static EntryLocationOnMap getEntryLocationById(int id) {
		
		for (EntryLocationOnMap iterator : entryLocationList) {
			if (iterator.getId() == id) {
				return iterator;
			}
		}
		return null;
	}
	
	/**
	 * Same scan as getEntryLocationById, but it compares getParam(). It returns the first match or
	 * null.
	 */
	public static EntryLocationOnMap getEntryLocationByParam(int param) {
		
		for (EntryLocationOnMap iterator : entryLocationList) {
			if (iterator.getParam() == param) {
				return iterator;
			}
		}
		return null;
	}
	
	/**
	 * Integer percentage with truncation: 1 of 3 gives "33%" and 2 of 3 gives "66%", because 200/3
	 * is 66. A totol of 0 throws ArithmeticException. current*100 is int arithmetic, so a current
	 * above 21474836 wraps around before the division.
	 */
	public static String getHundredMarkSystem(int current, int totol) {
		
		return String.valueOf((current * 100) / totol) + "%";
	}

	public static String getSelectIp() {
		return selectIp;
	}

	public static void setSelectIp(String selectIp) {
		GameData.selectIp = selectIp;
	}

	/**
	 * Returns the live list, so changes a caller makes through it affect everyone reading
	 * serverInfoList.
	 */
	public static ArrayList<ServerInfo> getServerInfoList() {
		return serverInfoList;
	}

	/**
	 * Replaces the reference only. The list passed in is stored as given.
	 */
	public static void setServerInfoList(ArrayList<ServerInfo> serverInfoList) {
		GameData.serverInfoList = serverInfoList;
	}
	
	/**
	 * Writes four values in a fixed order: the selectIp string, the hero id as an int, then the
	 * name and the password strings. Any exception is printed and swallowed, so the caller cannot
	 * tell whether the save succeeded.
	 */
	public static void saveProfile() {
		/// 写入用户配置文件
		try {
			FileOutputStream 	fos = new FileOutputStream(
										Utils.getStorageFilePath() + PROFILE_FILE_NAME);
			DataOutputStream	dos = new DataOutputStream(fos);
			
			// The order here must stay identical to the reads in loadProfile. Moving or adding a
			// field on one side only would shift every later field when it is read back.
			Utils.putStringToDataInputStream(selectIp, dos);
			dos.writeInt(currentHero.getId());
			Utils.putStringToDataInputStream(currentHero.getName(), dos);
			Utils.putStringToDataInputStream(currentHero.getPassword(), dos);
			
			// Closing the DataOutputStream flushes it and closes the FileOutputStream underneath,
			// so the data is on disk by this point.
			dos.close();
			fos.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Fills selectIp and currentHero from the profile file when one exists. When there is no file,
	 * nothing changes and nothing is thrown. Any read error or empty name or password resets the
	 * hero id to -1 and deletes the file. Only IOException from that cleanup escapes.
	 */
	public static void loadProfile() throws IOException {
		FileInputStream fis = null;
		DataInputStream dis = null;
		File file = new File(Utils.getStorageFilePath() + PROFILE_FILE_NAME);
		
		try {
			// With no file, currentHero keeps whatever id, name and password it already had.
			if ( file.exists() )
			{
				fis = new FileInputStream(file);
				dis = new DataInputStream(fis);
				// The four reads follow the exact order of saveProfile: string, int, string,
				// string.
				selectIp = Utils.getStringFromDataInputStream(dis);
				currentHero.setId(dis.readInt());
				currentHero.setName(Utils.getStringFromDataInputStream(dis));
				// An empty name or password counts as a damaged profile. The throw sends control
				// to the same cleanup as a real read error, and selectIp and the name read so far
				// stay assigned.
				if ( currentHero.getName().length() == 0 )
					throw new Exception();
				currentHero.setPassword(Utils.getStringFromDataInputStream(dis));
				if ( currentHero.getPassword().length() == 0 )
					throw new Exception();
				
				dis.close();
				// Setting dis to null here means that, if fis.close throws, the catch block will
				// not try to close dis a second time.
				dis = null;
				fis.close();
			}
		}
		catch (Exception ex) {
			// After any failure the id is -1, while the other hero fields keep whatever values
			// were read before the error.
			currentHero.setId(-1);
			if (dis != null) {
				dis.close();
			}
			if (fis != null) {
				fis.close();
			}
			// The isFile check limits the delete to a regular file. The damaged profile is
			// removed, so the next start finds no file and keeps the hero as it is.
			if (file.isFile()) {
				file.delete();
			}
		}
	}
	
	/**
	 * Startup sequence. It creates the storage directory, then reads the profile and initializes
	 * each table in the order written. A throw from any step is printed and skips every later
	 * step. GameData.initialize catches its own errors and never throws, so it does not break the
	 * chain.
	 */
	public static void load() {
		File file = new File(Utils.getStorageFilePath());
		// mkdirs creates the storage path along with any missing parents, so later
		// FileOutputStream calls under it have a directory to write into.
		if ( !file.exists() )
			file.mkdirs();

		try {
			// Runs first. Its only escaping exception, an IOException during cleanup, would stop
			// every initializer after it from running.
			GameData.loadProfile();
			UnitEnhanceBonus.initialize();
			EquipmentEnhanceBonus.initialize();
			Item.initialize();
			Skill.initialize();
			UnitClass.initialize();
			Achievement.initialize();
			GameData.initialize();
			Merchandise.initialize();
			Tutorial.initialize(); 
			Scenario.initialize(); 
			Vip.initialize();
			GameConfig.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * rate is read in tenths of a percent and printed with one decimal place: 125 gives "+12.5%",
	 * or "-12.5%" when plusSign is false. The sign comes from the flag, and the rate's own sign is
	 * printed as well, so -30 with true gives "+-3.0%".
	 */
	public static String rate2String(int rate, boolean plusSign) {
		return plusSign ? 
				String.format("+%.1f%%", (float)rate / 10.0F) : 
				String.format("-%.1f%%", (float)rate / 10.0F);
	}
	
	/**
	 * Returns the value from fatigue_max. Values set through setFatigueMax, like those from every
	 * setter here, hold only until the next initialize parses the XML again.
	 */
	public static int getFatigueMax() {
		return fatigueMax;
	}

	public static void setFatigueMax(int fatigueMax) {
		GameData.fatigueMax = fatigueMax;
	}

	/**
	 * Returns the live list. Nothing in this class adds scenarios to it.
	 */
	public static ArrayList<Scenario> getScenarioList() {
		return scenarioList;
	}

	/**
	 * Swaps the list reference. Earlier callers of getScenarioList keep the old list.
	 */
	public static void setScenarioList(ArrayList<Scenario> scenarioList) {
		GameData.scenarioList = scenarioList;
	}

	public static int getItemMax() {
		return itemMax;
	}

	public static void setItemMax(int itemMax) {
		GameData.itemMax = itemMax;
	}

	public static int getArenaWeekDuration() {
		return arenaWeekDuration;
	}

	public static void setArenaWeekDuration(int arenaWeekDuration) {
		GameData.arenaWeekDuration = arenaWeekDuration;
	}

	public static int getArenaScoreMax() {
		return arenaScoreMax;
	}

	public static void setArenaScoreMax(int arenaScoreMax) {
		GameData.arenaScoreMax = arenaScoreMax;
	}

	/**
	 * Returns the held array itself, not a copy, so writing into it changes what later callers
	 * see. It is null until initialize or unpackagingStatic has filled it.
	 */
	public static byte[] getFileBuffer() {
		return fileBuffer;
	}

	/**
	 * Replaces only the in-memory array. Nothing is written to storage and nothing is reparsed.
	 */
	public static void setFileBuffer(byte[] fileBuffer) {
		GameData.fileBuffer = fileBuffer;
	}

	public static int getHeroLevelMax() {
		return heroLevelMax;
	}

	public static void setHeroLevelMax(int heroLevelMax) {
		GameData.heroLevelMax = heroLevelMax;
	}

	public static int getArenaTeamMemberMax() {
		return arenaTeamMemberMax;
	}

	public static void setArenaTeamMemberMax(int arenaTeamMemberMax) {
		GameData.arenaTeamMemberMax = arenaTeamMemberMax;
	}

	public static int getGoldCostOnCreateGuild() {
		return goldCostOnCreateGuild;
	}

	public static void setGoldCostOnCreateGuild(int goldCostOnCreateGuild) {
		GameData.goldCostOnCreateGuild = goldCostOnCreateGuild;
	}

	public static int getInitialDepositMax() {
		return initialDepositMax;
	}

	public static void setInitialDepositMax(int initialDepositMax) {
		GameData.initialDepositMax = initialDepositMax;
	}

	/**
	 * Backed by the attribute deposite_max_growth_rate_per_upgrade.
	 */
	public static int getDepositMaxGrowthRatePerUpgrade() {
		return depositMaxGrowthRatePerUpgrade;
	}

	public static void setDepositMaxGrowthRatePerUpgrade(
			int depositMaxGrowthRatePerUpgrade) {
		GameData.depositMaxGrowthRatePerUpgrade = depositMaxGrowthRatePerUpgrade;
	}

	/**
	 * Backed by the attribute deposite_max_limit.
	 */
	public static int getDepositMaxLimit() {
		return depositMaxLimit;
	}

	public static void setDepositMaxLimit(int depositMaxLimit) {
		GameData.depositMaxLimit = depositMaxLimit;
	}

	public static int getFatigueRecoverBase() {
		return fatigueRecoverBase;
	}

	public static void setFatigueRecoverBase(int fatigueRecoverBase) {
		GameData.fatigueRecoverBase = fatigueRecoverBase;
	}

	/**
	 * Backed by the attribute chat_cool_down.
	 */
	public static int getChatCooldown() {
		return chatCooldown;
	}

	public static void setChatCooldown(int chatCooldown) {
		GameData.chatCooldown = chatCooldown;
	}

	/**
	 * Returns the long parsed from mail_obsolete_duration. Every other duration and interval
	 * setting here is an int.
	 */
	public static long getMailObsoleteDuration() {
		return mailObsoleteDuration;
	}

	public static void setMailObsoleteDuration(long mailObsoleteDuration) {
		GameData.mailObsoleteDuration = mailObsoleteDuration;
	}

	public static int getAuctionTimeMax() {
		return auctionTimeMax;
	}

	public static void setAuctionTimeMax(int auctionTimeMax) {
		GameData.auctionTimeMax = auctionTimeMax;
	}

	public static int getAuctionTimeMin() {
		return auctionTimeMin;
	}

	public static void setAuctionTimeMin(int auctionTimeMin) {
		GameData.auctionTimeMin = auctionTimeMin;
	}

	public static int getRankQueryInterval() {
		return rankQueryInterval;
	}

	public static void setRankQueryInterval(int rankQueryInterval) {
		GameData.rankQueryInterval = rankQueryInterval;
	}

	public static int getDataSaveInterval() {
		return dataSaveInterval;
	}

	public static void setDataSaveInterval(int dataSaveInterval) {
		GameData.dataSaveInterval = dataSaveInterval;
	}

	public static int getPriceGrowthRateOnBid() {
		return priceGrowthRateOnBid;
	}

	public static void setPriceGrowthRateOnBid(int priceGrowthRateOnBid) {
		GameData.priceGrowthRateOnBid = priceGrowthRateOnBid;
	}

	public static int getBasePrice2SeckillRate() {
		return basePrice2SeckillRate;
	}

	public static void setBasePrice2SeckillRate(int basePrice2SeckillRate) {
		GameData.basePrice2SeckillRate = basePrice2SeckillRate;
	}

	public static int getPriceLostRateOnAuctionSuccess() {
		return priceLostRateOnAuctionSuccess;
	}

	public static void setPriceLostRateOnAuctionSuccess(
			int priceLostRateOnAuctionSuccess) {
		GameData.priceLostRateOnAuctionSuccess = priceLostRateOnAuctionSuccess;
	}

	public static int getAuctionBasePriceMax() {
		return auctionBasePriceMax;
	}

	public static void setAuctionBasePriceMax(int auctionBasePriceMax) {
		GameData.auctionBasePriceMax = auctionBasePriceMax;
	}

	public static int getGuildLevelMax() {
		return guildLevelMax;
	}

	public static void setGuildLevelMax(int guildLevelMax) {
		GameData.guildLevelMax = guildLevelMax;
	}

	public static int getGuildMemberMaxBase() {
		return guildMemberMaxBase;
	}

	public static void setGuildMemberMaxBase(int guildMemberMaxBase) {
		GameData.guildMemberMaxBase = guildMemberMaxBase;
	}

	public static int getGuildMemberMaxPerLevel() {
		return guildMemberMaxPerLevel;
	}

	public static void setGuildMemberMaxPerLevel(int guildMemberMaxPerLevel) {
		GameData.guildMemberMaxPerLevel = guildMemberMaxPerLevel;
	}

	/**
	 * Returns the shared hero object that loadProfile fills and saveProfile reads.
	 */
	public static Hero getCurrentHero() {
		return currentHero;
	}

	/**
	 * After this swap, saveProfile and loadProfile work on the new object, and references to the
	 * previous hero stop being updated.
	 */
	public static void setCurrentHero(Hero currentHero) {
		GameData.currentHero = currentHero;
	}

	/**
	 * Returns the live list that both entry-location lookups scan.
	 */
	public static ArrayList<EntryLocationOnMap> getEntryLocationList() {
		return entryLocationList;
	}

	/**
	 * Replaces the list that the two lookups search from then on.
	 */
	public static void setEntryLocationList(
			ArrayList<EntryLocationOnMap> entryLocationList) {
		GameData.entryLocationList = entryLocationList;
	}

	/**
	 * Returns the bare name. Both initialize and unpackagingStatic prefix it with
	 * Utils.getStorageFilePath().
	 */
	public static String getGamedataFileName() {
		return GAMEDATA_FILE_NAME;
	}

	public static String getProfileFileName() {
		return PROFILE_FILE_NAME;
	}

	public static int getLeadershipGrowthPerLevel() {
		return leadershipGrowthPerLevel;
	}

	public static void setLeadershipGrowthPerLevel(int leadershipGrowthPerLevel) {
		GameData.leadershipGrowthPerLevel = leadershipGrowthPerLevel;
	}

	public static int getLeadership2Energy() {
		return leadership2Energy;
	}

	public static void setLeadership2Energy(int leadership2Energy) {
		GameData.leadership2Energy = leadership2Energy;
	}

	/**
	 * 1 before any parse, the XML's version attribute after a successful parse, and 0 after a
	 * failed initialize.
	 */
	public static int getVersion() {
		return version;
	}

	/**
	 * Changes the number unpackagingStatic compares against. For example, setting it to 0 makes
	 * the next server version of 1 or more trigger a download and reparse.
	 */
	public static void setVersion(int version) {
		GameData.version = version;
	}

	public static int getHeroOnlineMax() {
		return heroOnlineMax;
	}

	public static void setHeroOnlineMax(int heroOnlineMax) {
		GameData.heroOnlineMax = heroOnlineMax;
	}

	public static int getUnitMax() {
		return unitMax;
	}

	public static void setUnitMax(int unitMax) {
		GameData.unitMax = unitMax;
	}

	public static int getExpRivalLeadershipFactor() {
		return expRivalLeadershipFactor;
	}

	public static void setExpRivalLeadershipFactor(int expRivalLeadershipFactor) {
		GameData.expRivalLeadershipFactor = expRivalLeadershipFactor;
	}

	public static int getPostDuration() {
		return postDuration;
	}

	public static void setPostDuration(int postDuration) {
		GameData.postDuration = postDuration;
	}

	public static int getGoldCostBaseOnPost() {
		return goldCostBaseOnPost;
	}

	public static void setGoldCostBaseOnPost(int goldCostBaseOnPost) {
		GameData.goldCostBaseOnPost = goldCostBaseOnPost;
	}

	public static int getGoldCostGrowthRateOnPost() {
		return goldCostGrowthRateOnPost;
	}

	public static void setGoldCostGrowthRateOnPost(int goldCostGrowthRateOnPost) {
		GameData.goldCostGrowthRateOnPost = goldCostGrowthRateOnPost;
	}

	public static int getInitialHeroLevel() {
		return initialHeroLevel;
	}

	public static void setInitialHeroLevel(int initialHeroLevel) {
		GameData.initialHeroLevel = initialHeroLevel;
	}

	public static int getInitialHeroSilver() {
		return initialHeroSilver;
	}

	public static void setInitialHeroSilver(int initialHeroSilver) {
		GameData.initialHeroSilver = initialHeroSilver;
	}

	/**
	 * Returns -1 until initial_location_id has been parsed.
	 */
	public static int getInitialLocationId() {
		return initialLocationId;
	}

	public static void setInitialLocationId(int initialLocationId) {
		GameData.initialLocationId = initialLocationId;
	}

	/**
	 * Backed by the attribute gold_cost_on_upgrade_deposite_max_ratio.
	 */
	public static int getGoldCostOnUpgradeDepositeMaxRatio() {
		return goldCostOnUpgradeDepositeMaxRatio;
	}

	public static void setGoldCostOnUpgradeDepositeMaxRatio(
			int goldCostOnUpgradeDepositeMaxRatio) {
		GameData.goldCostOnUpgradeDepositeMaxRatio = goldCostOnUpgradeDepositeMaxRatio;
	}

	public static int getFatigueCostPerExplore() {
		return fatigueCostPerExplore;
	}

	public static void setFatigueCostPerExplore(int fatigueCostPerExplore) {
		GameData.fatigueCostPerExplore = fatigueCostPerExplore;
	}

	public static int getMailSendInterval() {
		return mailSendInterval;
	}

	public static void setMailSendInterval(int mailSendInterval) {
		GameData.mailSendInterval = mailSendInterval;
	}

	public static int getRankMax() {
		return rankMax;
	}

	public static void setRankMax(int rankMax) {
		GameData.rankMax = rankMax;
	}

	/**
	 * Backed by the attribute auction_max_per_hero.
	 */
	public static int getAuctonMaxPerHero() {
		return auctonMaxPerHero;
	}

	public static void setAuctonMaxPerHero(int auctonMaxPerHero) {
		GameData.auctonMaxPerHero = auctonMaxPerHero;
	}

	public static int getGuildSupervisorMax() {
		return guildSupervisorMax;
	}

	public static void setGuildSupervisorMax(int guildSupervisorMax) {
		GameData.guildSupervisorMax = guildSupervisorMax;
	}

	public static int getGuildJoinInterval() {
		return guildJoinInterval;
	}

	public static void setGuildJoinInterval(int guildJoinInterval) {
		GameData.guildJoinInterval = guildJoinInterval;
	}

	public static int getKeyMax() {
		return keyMax;
	}

	public static void setKeyMax(int keyMax) {
		GameData.keyMax = keyMax;
	}

	public static int getInitialLeadership() {
		return initialLeadership;
	}

	public static void setInitialLeadership(int initialLeadership) {
		GameData.initialLeadership = initialLeadership;
	}

	public static int getEquipmentLevelMax() {
		return equipmentLevelMax;
	}

	public static void setEquipmentLevelMax(int equipmentLevelMax) {
		GameData.equipmentLevelMax = equipmentLevelMax;
	}

	public static int getEggLevelLowerWeight() {
		return eggLevelLowerWeight;
	}

	public static void setEggLevelLowerWeight(int eggLevelLowerWeight) {
		GameData.eggLevelLowerWeight = eggLevelLowerWeight;
	}

	public static int getEggLevelAverageWeight() {
		return eggLevelAverageWeight;
	}

	public static void setEggLevelAverageWeight(int eggLevelAverageWeight) {
		GameData.eggLevelAverageWeight = eggLevelAverageWeight;
	}

	public static int getEggLevelHigherWeight() {
		return eggLevelHigherWeight;
	}

	public static void setEggLevelHigherWeight(int eggLevelHigherWeight) {
		GameData.eggLevelHigherWeight = eggLevelHigherWeight;
	}

	public static int getEggQualityLowerWeight() {
		return eggQualityLowerWeight;
	}

	public static void setEggQualityLowerWeight(int eggQualityLowerWeight) {
		GameData.eggQualityLowerWeight = eggQualityLowerWeight;
	}

	public static int getEggQualityAverageWeight() {
		return eggQualityAverageWeight;
	}

	public static void setEggQualityAverageWeight(int eggQualityAverageWeight) {
		GameData.eggQualityAverageWeight = eggQualityAverageWeight;
	}

	public static int getEggQualityHigherWeight() {
		return eggQualityHigherWeight;
	}

	public static void setEggQualityHigherWeight(int eggQualityHigherWeight) {
		GameData.eggQualityHigherWeight = eggQualityHigherWeight;
	}

	public static int getItemRateMin() {
		return itemRateMin;
	}

	public static void setItemRateMin(int itemRateMin) {
		GameData.itemRateMin = itemRateMin;
	}

	public static int getItemRateMax() {
		return itemRateMax;
	}

	public static void setItemRateMax(int itemRateMax) {
		GameData.itemRateMax = itemRateMax;
	}

	public static int getItemEnchantRateMin() {
		return itemEnchantRateMin;
	}

	public static void setItemEnchantRateMin(int itemEnchantRateMin) {
		GameData.itemEnchantRateMin = itemEnchantRateMin;
	}

	public static int getItemEnchantRateMax() {
		return itemEnchantRateMax;
	}

	public static void setItemEnchantRateMax(int itemEnchantRateMax) {
		GameData.itemEnchantRateMax = itemEnchantRateMax;
	}

	public static int getGoldCostOnPurify() {
		return goldCostOnPurify;
	}

	public static void setGoldCostOnPurify(int goldCostOnPurify) {
		GameData.goldCostOnPurify = goldCostOnPurify;
	}

	public static int getFriendMax() {
		return friendMax;
	}

	public static void setFriendMax(int friendMax) {
		GameData.friendMax = friendMax;
	}

	public static int getGuildWarPrepareDuration() {
		return guildWarPrepareDuration;
	}

	public static void setGuildWarPrepareDuration(int guildWarPrepareDuration) {
		GameData.guildWarPrepareDuration = guildWarPrepareDuration;
	}

	public static int getGuildCombatAcceptDuration() {
		return guildCombatAcceptDuration;
	}

	public static void setGuildCombatAcceptDuration(int guildCombatAcceptDuration) {
		GameData.guildCombatAcceptDuration = guildCombatAcceptDuration;
	}

	/**
	 * Backed by the attribute guild_war_avoid_duation.
	 */
	public static int getGuildWarAvoidDuation() {
		return guildWarAvoidDuation;
	}

	public static void setGuildWarAvoidDuation(int guildWarAvoidDuation) {
		GameData.guildWarAvoidDuation = guildWarAvoidDuation;
	}

	public static int getGoldCostOnGuildWarAvoid() {
		return goldCostOnGuildWarAvoid;
	}

	public static void setGoldCostOnGuildWarAvoid(int goldCostOnGuildWarAvoid) {
		GameData.goldCostOnGuildWarAvoid = goldCostOnGuildWarAvoid;
	}

	public static int getGuildWarMemberRequirement() {
		return guildWarMemberRequirement;
	}

	public static void setGuildWarMemberRequirement(int guildWarMemberRequirement) {
		GameData.guildWarMemberRequirement = guildWarMemberRequirement;
	}

	public static int getGuildWarWinMax() {
		return guildWarWinMax;
	}

	public static void setGuildWarWinMax(int guildWarWinMax) {
		GameData.guildWarWinMax = guildWarWinMax;
	}

	public static int getGuildWarMemberWinMax() {
		return guildWarMemberWinMax;
	}

	public static void setGuildWarMemberWinMax(int guildWarMemberWinMax) {
		GameData.guildWarMemberWinMax = guildWarMemberWinMax;
	}

	public static int getSideQuestAcceptInterval() {
		return sideQuestAcceptInterval;
	}

	public static void setSideQuestAcceptInterval(int sideQuestAcceptInterval) {
		GameData.sideQuestAcceptInterval = sideQuestAcceptInterval;
	}

	public static int getMoraleCostPerRob() {
		return moraleCostPerRob;
	}

	public static void setMoraleCostPerRob(int moraleCostPerRob) {
		GameData.moraleCostPerRob = moraleCostPerRob;
	}

	public static int getArenaLevelRequirement() {
		return arenaLevelRequirement;
	}

	public static void setArenaLevelRequirement(int arenaLevelRequirement) {
		GameData.arenaLevelRequirement = arenaLevelRequirement;
	}

	public static int getOpenChestKeyRequirement() {
		return openChestKeyRequirement;
	}

	public static void setOpenChestKeyRequirement(int openChestKeyRequirement) {
		GameData.openChestKeyRequirement = openChestKeyRequirement;
	}

	public static int getRobLevelRequirement() {
		return robLevelRequirement;
	}

	public static void setRobLevelRequirement(int robLevelRequirement) {
		GameData.robLevelRequirement = robLevelRequirement;
	}

	/**
	 * Its setter sits below setMoraleMax instead of next to this getter.
	 */
	public static int getHornRecoverMax() {
		return hornRecoverMax;
	}

	public static int getMoraleMax() {
		return moraleMax;
	}

	public static void setMoraleMax(int moraleMax) {
		GameData.moraleMax = moraleMax;
	}

	public static void setHornRecoverMax(int hornRecoverMax) {
		GameData.hornRecoverMax = hornRecoverMax;
	}

	public static int getExpMaxFatigueFactor() {
		return expMaxFatigueFactor;
	}

	public static void setExpMaxFatigueFactor(int expMaxFatigueFactor) {
		GameData.expMaxFatigueFactor = expMaxFatigueFactor;
	}


	/**
	 * No setter exists, so only parsing arena_morale_cost changes this value.
	 */
	public static int getArenaMoraleCost() {
		return arenaMoraleCost;
	}

	public static int getArenaPveLeadershipRateBase() {
		return arenaPveLeadershipRateBase;
	}

	public static void setArenaPveLeadershipRateBase(
			int arenaPveLeadershipRateBase) {
		GameData.arenaPveLeadershipRateBase = arenaPveLeadershipRateBase;
	}


	public static int getArenaPveLeadershipRatePerWin() {
		return arenaPveLeadershipRatePerWin;
	}

	public static int getArenaPvpScoreBonusPerBattle() {
		return arenaPvpScoreBonusPerBattle;
	}


	public static int getItemEnchantLevelRequirement() {
		return itemEnchantLevelRequirement;
	}


	public static int getUnitEnchantLevelRequirement() {
		return unitEnchantLevelRequirement;
	}


	public static int getSilverCostOnItemEnchant() {
		return silverCostOnItemEnchant;
	}


	public static int getSilverCostOnUnitEnchant() {
		return silverCostOnUnitEnchant;
	}


	public static int getSilverCostOnUnitEnhancePerLevel() {
		return silverCostOnUnitEnhancePerLevel;
	}


	public static int getSilverCostOnItemEnhancePerLevel() {
		return silverCostOnItemEnhancePerLevel;
	}


	public static int getSilverRobMinRate() {
		return silverRobMinRate;
	}


	public static int getSilverRobMaxRate() {
		return silverRobMaxRate;
	}


	public static int getMiscExpRateOnUnitClassLeadership() {
		return miscExpRateOnUnitClassLeadership;
	}


	public static int getSilverCostOnEquipmentForge() {
		return silverCostOnEquipmentForge;
	}


	public static int getSilverCostOnUnitClone() {
		return silverCostOnUnitClone;
	}


	public static int getUnitCloneRate() {
		return unitCloneRate;
	}


	/**
	 * Read-only. initial_hero_silver_max is the only source of this value.
	 */
	public static int getInitialHeroSilverMax() {
		return initialHeroSilverMax;
	}


	/**
	 * Backed by silver_max_growth_per_level.
	 */
	public static int getSilverMaxGrowthPerLevel() {
		return silverMaxGrowthPerLevel;
	}

	public static void setSilverMaxGrowthPerLevel(int silverMaxGrowthPerLevel) {
		GameData.silverMaxGrowthPerLevel = silverMaxGrowthPerLevel;
	}

	public static int getGuildDispatchInterval() {
		return guildDispatchInterval;
	}

	public static void setGuildDispatchInterval(int guildDispatchInterval) {
		GameData.guildDispatchInterval = guildDispatchInterval;
	}

	public static int getGuildWarTrophyRateMin() {
		return guildWarTrophyRateMin;
	}

	public static void setGuildWarTrophyRateMin(int guildWarTrophyRateMin) {
		GameData.guildWarTrophyRateMin = guildWarTrophyRateMin;
	}

	public static int getGuildWarTrophyRateMax() {
		return guildWarTrophyRateMax;
	}

	public static void setGuildWarTrophyRateMax(int guildWarTrophyRateMax) {
		GameData.guildWarTrophyRateMax = guildWarTrophyRateMax;
	}

	public static int getGuildWarTrophyRatePerLevelDifference() {
		return guildWarTrophyRatePerLevelDifference;
	}

	public static void setGuildWarTrophyRatePerLevelDifference(
			int guildWarTrophyRatePerLevelDifference) {
		GameData.guildWarTrophyRatePerLevelDifference = guildWarTrophyRatePerLevelDifference;
	}

	public static int getGuildWarActionPointMax() {
		return guildWarActionPointMax;
	}

	public static void setGuildWarActionPointMax(int guildWarActionPointMax) {
		GameData.guildWarActionPointMax = guildWarActionPointMax;
	}

	public static int getGuildWarScoreMax() {
		return guildWarScoreMax;
	}

	public static void setGuildWarScoreMax(int guildWarScoreMax) {
		GameData.guildWarScoreMax = guildWarScoreMax;
	}
	/**
	 * This getter and the read-only ones after it have no setters, so their values come only from
	 * the game_data attributes.
	 */
	public static int getEnergy2BattleLeadership() {
		return energy2BattleLeadership;
	}

	public static int getSilverPerBattleMin() {
		return silverPerBattleMin;
	}

	public static int getSilverPerBattleMax() {
		return silverPerBattleMax;
	}


	public static int getExp2BattleLeadership() {
		return exp2BattleLeadership;
	}


	public static int getBattleQuantityFactorMinRate() {
		return battleQuantityFactorMinRate;
	}


	public static int getBattleRewardKeyChance() {
		return battleRewardKeyChance;
	}


	/**
	 * Backed by the attribute rmb_2_gold.
	 */
	public static int getRmb2Gold() {
		return rmb2Gold;
	}


	public static int getExpMaxFatigueBase() {
		return expMaxFatigueBase;
	}


	public static int getEquipmentExpMaxBase() {
		return equipmentExpMaxBase;
	}


	public static int getLevelUpCountOnStatusGrowth() {
		return levelUpCountOnStatusGrowth;
	}


	public static int getArenaPvpScoreMaxPerWeek() {
		return arenaPvpScoreMaxPerWeek;
	}


	public static int getArenaPveScoreMaxPerWeek() {
		return arenaPveScoreMaxPerWeek;
	}


	public static int getGoldCostOnRefreshSideQuest() {
		return goldCostOnRefreshSideQuest;
	}


	public static int getFatigueRestoreRate() {
		return fatigueRestoreRate;
	}


	public static int getFatigueRestoreMax() {
		return fatigueRestoreMax;
	}


	public static int getGoldCostOnRestoreEnergy() {
		return goldCostOnRestoreEnergy;
	}


	public static int getGoldCostOnFatigueRestore() {
		return goldCostOnFatigueRestore;
	}


	public static int getArenaQueryLeadershipRate() {
		return arenaQueryLeadershipRate;
	}


	public static int getLeadershipDifferenceRateMaxOnSilverRob() {
		return leadershipDifferenceRateMaxOnSilverRob;
	}


	/**
	 * The handler reads guild_war_time_begin before guild_war_time_end. Both are plain ints with
	 * no check on their order.
	 */
	public static int getGuildWarTimeEnd() {
		return guildWarTimeEnd;
	}


	public static int getGuildWarTimeBegin() {
		return guildWarTimeBegin;
	}

	/**
	 * Returns the array produced by splitting notify_urls on #. It is null before any successful
	 * parse, and each call returns the same array.
	 */
	public static String[] getNotifyUrls() {
		return notifyUrls;
	}

	/**
	 * The array is stored as given. The next parse replaces it with a freshly split one.
	 */
	public static void setNotifyUrls(String[] notifyUrls) {
		GameData.notifyUrls = notifyUrls;
	}

	public static int getMoraleCostOnRankChallenge() {
		return moraleCostOnRankChallenge;
	}

	public static void setMoraleCostOnRankChallenge(int moraleCostOnRankChallenge) {
		GameData.moraleCostOnRankChallenge = moraleCostOnRankChallenge;
	}

	/**
	 * No setter exists. The value comes only from challenge_rank_generate_gold.
	 */
	public static int getChallengeRankGenerateGold() {
		return challengeRankGenerateGold;
	}

	public static int getRankChallengeTimeBegin() {
		return rankChallengeTimeBegin;
	}

	public static void setRankChallengeTimeBegin(int rankChallengeTimeBegin) {
		GameData.rankChallengeTimeBegin = rankChallengeTimeBegin;
	}

	public static int getRankChallengeTimeEnd() {
		return rankChallengeTimeEnd;
	}

	public static void setRankChallengeTimeEnd(int rankChallengeTimeEnd) {
		GameData.rankChallengeTimeEnd = rankChallengeTimeEnd;
	}

	public static int getRankChallengeMax() {
		return rankChallengeMax;
	}

	public static void setRankChallengeMax(int rankChallengeMax) {
		GameData.rankChallengeMax = rankChallengeMax;
	}

	public static int getChallengeRankGold() {
		return challengeRankGold;
	}

	public static void setChallengeRankGold(int challengeRankGold) {
		GameData.challengeRankGold = challengeRankGold;
	}

	public static int getChallengeRankSilver() {
		return challengeRankSilver;
	}

	public static void setChallengeRankSilver(int challengeRankSilver) {
		GameData.challengeRankSilver = challengeRankSilver;
	}

	public static int getChallengeRankGoldBonusBase() {
		return challengeRankGoldBonusBase;
	}

	public static void setChallengeRankGoldBonusBase(int challengeRankGoldBonusBase) {
		GameData.challengeRankGoldBonusBase = challengeRankGoldBonusBase;
	}

	public static int getChallengeRankGoldBonusPerRank() {
		return challengeRankGoldBonusPerRank;
	}

	public static void setChallengeRankGoldBonusPerRank(
			int challengeRankGoldBonusPerRank) {
		GameData.challengeRankGoldBonusPerRank = challengeRankGoldBonusPerRank;
	}

	public static int getChallengeRankSilverBonusBase() {
		return challengeRankSilverBonusBase;
	}

	public static void setChallengeRankSilverBonusBase(
			int challengeRankSilverBonusBase) {
		GameData.challengeRankSilverBonusBase = challengeRankSilverBonusBase;
	}

	public static int getChallengeRankSilverBonusPerRank() {
		return challengeRankSilverBonusPerRank;
	}

	public static void setChallengeRankSilverBonusPerRank(
			int challengeRankSilverBonusPerRank) {
		GameData.challengeRankSilverBonusPerRank = challengeRankSilverBonusPerRank;
	}

	/**
	 * Backed by challenge_rank_silver_bonus_denominator. Nothing in this class rejects a 0 here.
	 */
	public static int getChallengeRankSilverBonusDenominator() {
		return challengeRankSilverBonusDenominator;
	}

	public static void setChallengeRankSilverBonusDenominator(
			int challengeRankSilverBonusDenominator) {
		GameData.challengeRankSilverBonusDenominator = challengeRankSilverBonusDenominator;
	}

	public static int getChallengeRankGoldMax() {
		return challengeRankGoldMax;
	}

	public static void setChallengeRankGoldMax(int challengeRankGoldMax) {
		GameData.challengeRankGoldMax = challengeRankGoldMax;
	}

	public static int getChallengeRankSilverMax() {
		return challengeRankSilverMax;
	}

	public static void setChallengeRankSilverMax(int challengeRankSilverMax) {
		GameData.challengeRankSilverMax = challengeRankSilverMax;
	}

	public static int getKeyRobChance() {
		return keyRobChance;
	}

	public static void setKeyRobChance(int keyRobChance) {
		GameData.keyRobChance = keyRobChance;
	}

	public static int getKeyRobRateMin() {
		return keyRobRateMin;
	}

	public static void setKeyRobRateMin(int keyRobRateMin) {
		GameData.keyRobRateMin = keyRobRateMin;
	}

	public static int getKeyRobRateMax() {
		return keyRobRateMax;
	}

	public static void setKeyRobRateMax(int keyRobRateMax) {
		GameData.keyRobRateMax = keyRobRateMax;
	}

	public static int getTransactSilverBetMin() {
		return transactSilverBetMin;
	}

	public static void setTransactSilverBetMin(int transactSilverBetMin) {
		GameData.transactSilverBetMin = transactSilverBetMin;
	}

	public static int getTransactGoldBetMin() {
		return transactGoldBetMin;
	}

	public static void setTransactGoldBetMin(int transactGoldBetMin) {
		GameData.transactGoldBetMin = transactGoldBetMin;
	}

	/**
	 * This getter and the two after it are read-only. The three bonus rates come only from their
	 * rmb_ attributes.
	 */
	public static int getRmbTen2GoldBonusRate() {
		return rmbTen2GoldBonusRate;
	}

	public static int getRmbOneHundred2GoldBonusRate() {
		return rmbOneHundred2GoldBonusRate;
	}

	public static int getRmbFiveHundred2GoldBonusRate() {
		return rmbFiveHundred2GoldBonusRate;
	}

	/**
	 * Backed by location_site_expert_progress_max.
	 */
	public static int getLocationSiteExpertProgressMax() {
		return locationSiteExpertProgressMax;
	}

	public static void setLocationSiteExpertProgressMax(
			int locationSiteExpertProgressMax) {
		GameData.locationSiteExpertProgressMax = locationSiteExpertProgressMax;
	}

	public static int getLocationSiteExpertProgressMax2SilverBonus() {
		return locationSiteExpertProgressMax2SilverBonus;
	}

	public static void setLocationSiteExpertProgressMax2SilverBonus(
			int locationSiteExpertProgressMax2SilverBonus) {
		GameData.locationSiteExpertProgressMax2SilverBonus = locationSiteExpertProgressMax2SilverBonus;
	}

	/**
	 * Backed by silver_cost_on_restore_energy, which is parsed just before notify_urls.
	 */
	public static int getSilverCostOnRestoreEnergy() {
		return silverCostOnRestoreEnergy;
	}

	public static void setSilverCostOnRestoreEnergy(int silverCostOnRestoreEnergy) {
		GameData.silverCostOnRestoreEnergy = silverCostOnRestoreEnergy;
	}
}
