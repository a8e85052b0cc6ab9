/*
 * Holds one player's hero state: stats, currencies, counters, owned items and units, the equipped
 * slots, mail, friends and a blocked list. The server fills an instance through the unpackaging
 * methods, which read a ChannelBuffer field by field in a fixed order. Mail and the blocked list
 * are also saved to per-hero files on local storage with Data streams. Limits such as silver,
 * leadership, experience, energy and morale come from GameData constants, the hero's level, its
 * vip tier and its equipped achievement. updateStatus advances the timed recovery of fatigue,
 * horns and morale from the wall clock, and several methods read GameData.currentHero instead of
 * this instance.
 */
package com.lanbebex.kow2.data.unit;

import com.lanbebex.game.GameConfig;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.Vip;
import com.lanbebex.kow2.data.achievement.Achievement;
import com.lanbebex.kow2.data.item.EggData;
import com.lanbebex.kow2.data.item.EquipmentData;
import com.lanbebex.kow2.data.item.ItemDataBase;
import com.lanbebex.kow2.data.item.Misc;
import com.lanbebex.kow2.data.item.MiscData;
import com.lanbebex.kow2.mail.Mail;
import com.lanbebex.kow2.mail.MailAchievementFactor;
import com.lanbebex.kow2.mail.MailCombatResult;
import com.lanbebex.kow2.tutorial.Tutorial;
import com.lanbebex.kow2.tutorial.TutorialStep;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.jboss.netty.buffer.ChannelBuffer;

public class Hero {

    /**
     * Number of unit slots in unitEquippedArray. Every loop over the equipped units, and the
     * server read in unpackagingAllUnits, uses this count.
     */
    public static final int UNIT_EQUIPPED_MAX = 6;
    /**
     * Size of the status flag array. The FUNCTION_STATUS_ID_* constants from 0 to 7 are the only
     * indexes that fit in it.
     */
    public static final int FUNCTION_STATUS_ID_COUNT = 8;
    public static final int FUNCTION_STATUS_MAX = FUNCTION_STATUS_ID_COUNT;

    public static final int ENCOUNTER_PROMPT_LENGTH = 32;
    public static final int EMAIL_LENGTH_MAX = 20;
    public static final int NAME_LENGTH_MAX = 8;

    /**
     * Format pattern for the mail file name; %d is filled with the hero id, so each hero gets its
     * own file under the storage path.
     */
    private static final String MAIL_FILE_NAME = "hero_mail_%d.dat";
    /**
     * Same per-hero naming scheme as the mail file, used for the blocked-list file.
     */
    private static final String BLACK_FILE_NAME = "black_%d.dat";
    /**
     * Indexes into the status array read by getStatus and setStatus and scanned by gotStatus.
     */
    public static final int FUNCTION_STATUS_ID_CHARACTER = 0;
    public static final int FUNCTION_STATUS_ID_ARMY = 1;
    public static final int FUNCTION_STATUS_ID_QUEST = 2;
    public static final int FUNCTION_STATUS_ID_INVENTORY = 3;
    public static final int FUNCTION_STATUS_ID_CHAT = 4;
    public static final int FUNCTION_STATUS_ID_MAIL = 5;
    public static final int FUNCTION_STATUS_ID_SOCIAL = 6;
    public static final int FUNCTION_STATUS_ID_ACHIEVEMENT = 7;
    /**
     * Plain counters and stats, mostly filled by unpackaging. fatigue and fatigueRecoverTimeRemain
     * are advanced by updateStatus, and totalCharge drives checkVip.
     */
    private int id, deposit, depositMax, level, exp,

    attack, defence, critical, resistance, morale,
            fatigue, fatigueRecoverTimeRemain, silver, gold,totalCharge, energy, keyCount,
            arenaWinTimes, arenaLoseTimes, arenaPveCombo, arenaPveRivalLeadershipMax,
            pvpArenaScoreCurrentWeek, pveArenaScoreCurrentWeek, arenaScore, robSuccessTimes,
            enhanceUnitTimes, enhanceEquipmentTimes, sideQuestCompleteTimes, transactionWinTimes,
            openSiteTreasureTimes, kingRewardTimes, enchantUnitTimes, enchantEquipmentTimes,
            currentLocationId, guildId;

    /**
     * levelUpStatusId picks the stat that levelUp raises; -1, set by the constructor, raises none.
     */
    private int guildTokenId, portraitId, guildPoint, totalProgress, totalProgressExpert,locationEnterMode,
            levelUpStatusId, auctionCategory, auctionLevel, auctionRace, rank, hornCount;

    private String name, nickname, password, email, encounterPrompt, currentLocationName, guildName;
    /**
     * Equipped unit slots, indexed 0 to UNIT_EQUIPPED_MAX - 1. A null entry is an empty slot, and
     * createCombatTeam skips it while keeping slot positions.
     */
    private Unit[] unitEquippedArray =new Unit[UNIT_EQUIPPED_MAX];
    private Achievement currentAchievement;
    private CombatTeam npcCombatTeam;
    /**
     * One flag per FUNCTION_STATUS_ID_* constant; gotStatus returns true when any of them is set.
     */
    private boolean[] status;
    private Vip vip;
    /**
     * Millisecond wall-clock times used by updateStatus as the start of the current fatigue tick
     * and the current status-recovery period.
     */
    private long lastFatigueRecoverTime, lastStatusRecovertime;
    private ArrayList<Unit> unitList = new ArrayList<Unit>();
    private ArrayList<EquipmentData> equipmentDataList = new ArrayList<EquipmentData>();
    private EquipmentData weapon, armor, ring;
    private ArrayList<EggData> eggDataList = new ArrayList<EggData>();
    private ArrayList<MiscData> miscDataList = new ArrayList<MiscData>();
    /**
     * Mail is kept in three separate lists, and loadMail and saveMail handle them in the order
     * system, common, battle.
     */
    private ArrayList<Mail> sysMailList = new ArrayList<Mail>(), commonMailList = new ArrayList<Mail>(), battleMailList = new ArrayList<Mail>();
    /**
     * Blocked heroes hold only the basic fields read by loadBasic (id, portrait and nickname).
     * isBlack matches entries by id.
     */
    private ArrayList<Hero> blackList = new ArrayList<Hero>();
    private ArrayList<Friend> friendList = new ArrayList<Friend>();
    private MailCombatResult guildWarMail;
    private MailAchievementFactor mailAchievementFactor;
    private int statusRecoverTimeRemain, statusRecoverTimeMax, otherHeroChallengeRank;

    /**
     * Sets -1 as the "none" marker for id, portrait, location, guild, level-up stat, challenge
     * rank and the status-recovery times, and empty strings for the text fields. Because of this,
     * getImage shows the vacant image until a portrait id is loaded.
     */
    public Hero() {
        id = -1;
        portraitId = -1;
        name = "";
        nickname = "";
        password = "";
        email = "";
        encounterPrompt = "";
        currentLocationId = -1;
        guildId = -1;
        guildName = "";
        levelUpStatusId = -1;
        auctionCategory = 0;
        auctionLevel = 6;
        auctionRace = 6;
        // All flags start false, so gotStatus returns false until setStatus marks one.
        status = new boolean[FUNCTION_STATUS_MAX];
        currentLocationName = "";
        statusRecoverTimeRemain = -1;
        statusRecoverTimeMax = -1;
        lastStatusRecovertime = -1L;
        npcCombatTeam = new CombatTeam();
        otherHeroChallengeRank = -1;
    }

    /**
     * Grows linearly, one step per level above 1. Level 3 gives the initial maximum plus 2 times
     * the per-level growth.
     */
    public static int calculateSilverMax(int level) {
        return GameData.getInitialHeroSilverMax() + (level - 1) * GameData.getSilverMaxGrowthPerLevel();
    }

    /**
     * Adds growth times the triangular number level*(level-1)/2. Level 4 gives the initial
     * leadership plus 6 times the growth, and level 1 gives just the initial value.
     */
    public static int calculateTotalLeadership(int level) {
        return GameData.getInitialLeadership() + GameData.getLeadershipGrowthPerLevel() * level * (level - 1) / 2;
    }

    /**
     * The first term is F*L*(L-1)/200 rounded up by adding 199 before the integer division, where
     * F is the fatigue factor and L the level. With F = 100 and L = 3, (900 - 300 + 199) / 200 =
     * 3, and then the base is added. At level 1 the first term is 0, so the result is the base
     * alone.
     */
    public static int calculateExpMaxFatigueCost(int level) {
        return (GameData.getExpMaxFatigueFactor() * level * level - GameData.getExpMaxFatigueFactor() * level + 199) / 200 + GameData.getExpMaxFatigueBase();
    }

    /**
     * Splits the localized auction_category resource on '#' and picks the entry at index
     * auctionCategory. Values outside 0 to 4 give an empty string, and the resource must hold at
     * least five entries for the cases shown.
     */
    public String getAuctionTabByCategory() {
        String[] categoryList = GameResources.getString(R.string.auction_category).split("#");
        String category;
        switch (auctionCategory) {
            case 0:
                category = categoryList[0];
                break;
            case 1:
                category = categoryList[1];
                break;
            case 2:
                category = categoryList[2];
                break;
            case 3:
                category = categoryList[3];
                break;
            case 4:
                category = categoryList[4];
                break;
            default:
                category = "";
                break;
        }

        return category;
    }

    /**
     * Linear scan that returns the first held MiscData whose Misc equals the argument, or null
     * when none matches. getCloneUnitList relies on that null to mean the item is not held.
     */
    public MiscData getMiscDataByMisc(Misc misc) {
        MiscData miscData = null;
        for (Iterator<MiscData> iterator = miscDataList.iterator(); iterator.hasNext(); ) {
            MiscData md = iterator.next();
            if (!md.getMisc().equals(misc))
                continue;
            miscData = md;
            break;
        }

        return miscData;
    }

    public int getTotalLeaderShip() {
        return calculateTotalLeadership(level);
    }

    /**
     * The leading 1L makes the whole product long arithmetic, so leadership times the rival factor
     * times the fatigue cost can exceed the int range before it is divided by 1000 and then by
     * 100. Only the final quotient is cast back to int.
     */
    public int getExpMax() {
        return (int) ((1L * getTotalLeaderShip() * GameData.getExpRivalLeadershipFactor() * calculateExpMaxFatigueCost(level)) / 1000L / 100L);
    }

    public int getSilverMax() {
        return calculateSilverMax(level);
    }

    /**
     * Scales with total leadership, so energy capacity grows with the same triangular curve as
     * calculateTotalLeadership.
     */
    public int getEnergyMax() {
        return getTotalLeaderShip() * GameData.getLeadership2Energy();
    }

    /**
     * Counts every owned item across the three kinds, whether or not it is equipped.
     */
    public int getItemCount() {
        return equipmentDataList.size() + eggDataList.size() + miscDataList.size();
    }

    public long getLastRecoverTime() {
        return lastFatigueRecoverTime;
    }

    public void setLastRecoverTime(long lastRecoverTime) {
        this.lastFatigueRecoverTime = lastRecoverTime;
    }

    /**
     * Falls back to 0 when no vip tier has been reached, that is, when checkVip found no
     * qualifying tier.
     */
    public int getVipDisplayIndex() {
        return vip != null ? vip.getId() : 0;
    }

    // type: 0 = equipment, 1 = egg, 2 = misc
    public void removeItem(ItemDataBase item, int type) {
        // Removal goes by ArrayList.remove(Object), which finds the element with equals. Any type
        // code other than 0, 1 or 2 removes nothing.
        if (type == 0) {
            equipmentDataList.remove(item);
        } else if (type == 1) {
            eggDataList.remove(item);
        } else if (type == 2) {
            miscDataList.remove(item);
        }
    }

    /**
     * Removes by id rather than by object identity. An equipment item first clears whichever of
     * weapon, armor or ring has the same id, testing only until the first match. The item is then
     * taken out of the matching list of GameData.currentHero, not of this instance. Only the three
     * item types are handled.
     */
    public void removeItemDataByID(ItemDataBase toRemoveItemData) {
        ArrayList<? extends ItemDataBase> currentItemList = null;
        if (toRemoveItemData instanceof EquipmentData) {
            EquipmentData toRemoveEquipmentData = (EquipmentData) toRemoveItemData;

            if (weapon != null && toRemoveEquipmentData.getId() == weapon.getId()) {
                weapon = null;
            } else if (armor != null && toRemoveEquipmentData.getId() == armor.getId()) {
                armor = null;
            } else if (ring != null && toRemoveEquipmentData.getId() == ring.getId()) {
                ring = null;
            }
            currentItemList = GameData.currentHero.getEquipmentDataList();
        } else if (toRemoveItemData instanceof EggData) {
            currentItemList = GameData.currentHero.getEggDataList();
        } else if (toRemoveItemData instanceof MiscData) {
            currentItemList = GameData.currentHero.getMiscDataList();
        }

        // Removing inside the for-each loop only works because the loop breaks at once; continuing
        // to iterate after remove would throw ConcurrentModificationException.
        for (ItemDataBase itemData : currentItemList) {
            if (itemData.getId() == toRemoveItemData.getId()) {
                currentItemList.remove(itemData);
                break;
            }
        }
    }

    /**
     * Matches the friend whose hero has the same id as the argument, and removes that Friend entry
     * from the list.
     */
    public void removeFriendByHeroId(Hero toRemoveHero) {
        for (Friend friend : friendList) {
            if (friend.getHero().getId() == toRemoveHero.getId()) {
                friendList.remove(friend);
                break;
            }
        }
    }

    /**
     * The match is made by friend id, but the object removed is the argument itself, which
     * ArrayList.remove looks up with equals.
     */
    public void removeFriendById(Friend toRemoveFriend) {
        for (Friend friend : friendList) {
            if (friend.getId() == toRemoveFriend.getId()) {
                friendList.remove(toRemoveFriend);
                break;
            }
        }
    }

    /**
     * Same pattern as removeFriendById: the id check finds a match, then the argument object is
     * removed through equals.
     */
    public void removeUnitById(Unit toRemoveUnit) {
        for (Unit unit : unitList) {
            if (unit.getId() == toRemoveUnit.getId()) {
                unitList.remove(toRemoveUnit);
                break;
            }
        }
    }

    /**
     * Removes by equals from the list that fits the runtime type; other types are ignored.
     */
    public void removeItemData(ItemDataBase itemDataBase) {
        if (itemDataBase instanceof EquipmentData) {
            EquipmentData ed = (EquipmentData) itemDataBase;
            getEquipmentDataList().remove(ed);
        } else if (itemDataBase instanceof EggData) {
            EggData ed = (EggData) itemDataBase;
            getEggDataList().remove(ed);
        } else if (itemDataBase instanceof MiscData) {
            MiscData md = (MiscData) itemDataBase;
            getMiscDataList().remove(md);
        }
    }

    /**
     * Appends to the end of the matching list. Nothing prevents the same item being added twice.
     */
    public void addItemData(ItemDataBase itemDataBase) {
        if (itemDataBase instanceof EquipmentData) {
            EquipmentData ed = (EquipmentData) itemDataBase;
            getEquipmentDataList().add(ed);
        } else if (itemDataBase instanceof EggData) {
            EggData ed = (EggData) itemDataBase;
            getEggDataList().add(ed);
        } else if (itemDataBase instanceof MiscData) {
            MiscData md = (MiscData) itemDataBase;
            getMiscDataList().add(md);
        }
    }

    /**
     * Advances timed recovery from the wall clock in two parts, fatigue ticks and status periods.
     * It should run before fatigue, morale or the timers are shown.
     */
    public void updateStatus() {
        long now = System.currentTimeMillis();
        // R is the length of one fatigue tick in milliseconds; one point of fatigue is recovered
        // per full tick.
        int finalFatigueRecover = getFinalFatigueRecover();
        if (fatigue != 0) {
            // A zero or negative stored time is treated as "now", so a hero without a recorded
            // time recovers nothing on this call.
            lastFatigueRecoverTime = lastFatigueRecoverTime > 0L ? lastFatigueRecoverTime : now;
            int diffTime = (int) (now - lastFatigueRecoverTime);
            // With R = 10000 and 25000 ms elapsed, fatigue drops by 2, the remaining time becomes
            // 10000 - 5000 = 5000, and the stored time moves to now - 5000, which keeps the
            // partial tick for the next call.
            fatigue -= diffTime / finalFatigueRecover;
            // Fatigue never goes below 0. When it reaches 0, the timer shows a full tick.
            if (fatigue <= 0) {
                fatigue = 0;
                fatigueRecoverTimeRemain = finalFatigueRecover;
            } else {
                fatigueRecoverTimeRemain = finalFatigueRecover - diffTime % finalFatigueRecover;
            }
            lastFatigueRecoverTime = now - diffTime % finalFatigueRecover;
        } else {
            lastFatigueRecoverTime = now;
            fatigueRecoverTimeRemain = finalFatigueRecover;
        }

        // When the current status period has ended, horns are raised to at least the recovery
        // maximum (never lowered), and morale is reset to the maximum of GameData.currentHero.
        if (now >= lastStatusRecovertime + statusRecoverTimeMax) {
            if (hornCount < GameData.getHornRecoverMax())
                hornCount = GameData.getHornRecoverMax();

            morale = GameData.currentHero.getFinalMoraleMax();
            // The period start moves forward by exactly one period per call, not to now. If
            // several periods have passed, later calls catch up one period at a time.
            lastStatusRecovertime += statusRecoverTimeMax;
        }

        // The remaining time is the end of the current period minus now, converted from long to
        // int.
        setStatusRecoverTimeRemain((int) (lastStatusRecovertime + statusRecoverTimeMax - now));
    }

    /**
     * Multiplying by 1000 and then dividing by 1000 returns the base unchanged for values that do
     * not overflow; a base of 10000 gives 10000.
     */
    public int getFinalFatigueRecover() {

        return GameData.getFatigueRecoverBase() * 1000 / 1000;
    }

    /**
     * Compares by id only, so a Hero built by loadBasic with just id, portrait and nickname is
     * enough to match.
     */
    public boolean isBlack(Hero hero) {
        boolean isBlack = false;
        for (Hero h : blackList) {
            if (h.getId() != hero.getId())
                continue;
            isBlack = true;
            break;
        }

        return isBlack;
    }

    /**
     * Returns true as soon as any mail in the system, common or battle list is unread, and false
     * when all three lists are fully read or empty.
     */
    public boolean hasUnreadMail() {
        boolean hasUnreadMail = true;
        for (Mail sysMail : sysMailList)
            if (!sysMail.isRead())
                return hasUnreadMail;

        for (Mail commonMail : commonMailList)
            if (!commonMail.isRead())
                return hasUnreadMail;

        for (Mail battleMail : battleMailList)
            if (!battleMail.isRead())
                return hasUnreadMail;

        return false;
    }

    // levelUpStatusId: 0 = attack, 1 = defence, 2 = critical, 4 = resistance
    public void levelUp() {
        switch (levelUpStatusId) {
            case 0:
                attack++;
                break;
            case 1:
                defence++;
                break;
            case 2:
                critical++;
                break;
            case 4:
                resistance++;
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the three mail lists from this hero's mail file. The file is a count and its mails
     * for the system list, then the same for the common list, then the battle list. Nothing
     * happens if the file does not exist.
     */
    public void loadMail() {
        FileInputStream fis = null;
        DataInputStream dis = null;

        try {
            if (new File(Utils.getStorageFilePath() + String.format(MAIL_FILE_NAME, getId())).exists()) {
                fis = new FileInputStream(Utils.getStorageFilePath() + String.format(MAIL_FILE_NAME, getId()));
                dis = new DataInputStream(fis);
                Mail mail;
                int sysMailTotal = dis.readInt();

                sysMailList.clear();
                for (int i = 0; i < sysMailTotal; i++) {
                    // Each mail starts with a usage int that chooses the Mail subtype, and that
                    // subtype then reads its own fields. The bytes written by mail.save in
                    // saveMail must therefore begin with that int.
                    mail = Mail.createFromUsage(dis.readInt());
                    mail.load(dis);
                    sysMailList.add(mail);
                }

                int commonMailTotal = dis.readInt();

                commonMailList.clear();
                for (int i = 0; i < commonMailTotal; i++) {
                    mail = Mail.createFromUsage(dis.readInt());
                    mail.load(dis);
                    commonMailList.add(mail);
                }

                int battleMailTotal = dis.readInt();

                battleMailList.clear();
                for (int i = 0; i < battleMailTotal; i++) {
                    mail = Mail.createFromUsage(dis.readInt());
                    mail.load(dis);
                    battleMailList.add(mail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
                if (fis != null) {
                    fis.close();
                }

            } catch (Exception ex) {
            }
        }
    }

    /**
     * Reads the three basic fields in the order saveBasic writes them: id, portrait id, then
     * nickname. The two methods must change together.
     */
    public void loadBasic(DataInputStream dis) throws Exception {
        id = dis.readInt();
        portraitId = dis.readInt();
        nickname = Utils.getStringFromDataInputStream(dis);
    }

    /**
     * Replaces the blocked list with the entries in this hero's black file, each read with
     * loadBasic after a leading count. A missing file leaves the list as it was.
     */
    public void loadBlack() {
        FileInputStream fis = null;
        DataInputStream dis = null;

        try {
            if (new File(Utils.getStorageFilePath() + String.format(BLACK_FILE_NAME, getId())).exists()) {
                fis = new FileInputStream(Utils.getStorageFilePath() + String.format(BLACK_FILE_NAME, getId()));
                dis = new DataInputStream(fis);

                int blackListTotal = dis.readInt();
                Hero blackListHero;
                blackList.clear();
                for (int i = 0; i < blackListTotal; i++) {
                    blackListHero = new Hero();
                    blackListHero.loadBasic(dis);
                    blackList.add(blackListHero);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
                if (fis != null) {
                    fis.close();
                }

            } catch (Exception ex) {
            }
        }
    }

    /**
     * Overwrites this hero's mail file with a count and the mails for each list, in the order
     * system, common, battle, which is the layout loadMail reads. The file name uses getId(), so
     * the id must be set before saving, or the data lands in another hero's file.
     */
    public void saveMail() {
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        try {

            fos = new FileOutputStream(Utils.getStorageFilePath() + String.format(MAIL_FILE_NAME, getId()));
            dos = new DataOutputStream(fos);
            dos.writeInt(sysMailList.size());
            for (Mail mail : sysMailList) {
                mail.save(dos);
            }

            dos.writeInt(commonMailList.size());
            for (Mail mail : commonMailList) {
                mail.save(dos);
            }

            dos.writeInt(battleMailList.size());
            for (Mail mail : battleMailList) {
                mail.save(dos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (fos != null) {
                    fos.close();
                }

            } catch (Exception ex) {
            }
        }
    }

    /**
     * Writes id, portrait id and nickname, the same layout loadBasic reads.
     */
    public void saveBasic(DataOutputStream dos) throws Exception {
        dos.writeInt(id);
        dos.writeInt(portraitId);
        Utils.putStringToDataInputStream(nickname, dos);
    }

    /**
     * Writes the blocked-list count, then each blocked hero through saveBasic. Errors are printed
     * and the file may be left partly written.
     */
    public void saveBlack() {
        FileOutputStream fos = null;
        DataOutputStream dos = null;

        try {
            fos = new FileOutputStream(Utils.getStorageFilePath() + String.format(BLACK_FILE_NAME, getId()));
            dos = new DataOutputStream(fos);
            dos.writeInt(blackList.size());
            for (Hero hero : blackList)
                hero.saveBasic(dos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Loads both local files for the current id. The loaders catch their own errors, so neither
     * call throws here.
     */
    public void loadAll() throws Exception {
        loadMail();
        loadBlack();
    }

    /**
     * Writes mail and the blocked list for this hero, then also saves the global GameConfig.
     */
    public void saveAll() {
        saveMail();
        saveBlack();
        GameConfig.save();
    }

    /**
     * Reads the full hero record from a server buffer. The read order is the wire format, so
     * adding, removing or reordering a read shifts every field after it.
     */
    public void unpackaging(ChannelBuffer buffer) throws Exception {
        setId(buffer.readInt());
        setPortraitId(buffer.readInt());
        name = Utils.getStringFromChannelBuffer(buffer);
        setNickname(Utils.getStringFromChannelBuffer(buffer));
        password = Utils.getStringFromChannelBuffer(buffer);
        setEmail(Utils.getStringFromChannelBuffer(buffer));
        setDeposit(buffer.readInt());
        depositMax = buffer.readInt();
        setLevel(buffer.readInt());
        setExp(buffer.readInt());
        attack = buffer.readInt();
        defence = buffer.readInt();
        critical = buffer.readInt();
        resistance = buffer.readInt();
        morale = buffer.readInt();
        fatigue = buffer.readInt();
        fatigueRecoverTimeRemain = buffer.readInt();
        silver = buffer.readInt();
        setGold(buffer.readInt());
        totalCharge = buffer.readInt();
        // Runs right after totalCharge is read, so the vip tier, and every vip-based maximum,
        // matches the loaded charge total.
        checkVip();
        setEnergy(buffer.readInt());
        keyCount = buffer.readInt();
        // Loading a hero also resets the tutorial: it resumes at the index sent by the server,
        // from step 0, with every step marked as not yet shown.
        Tutorial.setCurrentIndex(buffer.readInt());
        Tutorial.setCurrentStepIndex(0);
        Tutorial.setContinue(false);
        locationEnterMode = buffer.readInt();
        for (Tutorial tutorial : Tutorial.getTutorialList()) {
            for (TutorialStep step : tutorial.getStepList()) {
                step.setShow(false);
            }
        }
        arenaWinTimes = buffer.readInt();
        arenaLoseTimes = buffer.readInt();
        arenaScore = buffer.readInt();
        robSuccessTimes = buffer.readInt();
        enhanceUnitTimes = buffer.readInt();
        enhanceEquipmentTimes = buffer.readInt();
        sideQuestCompleteTimes = buffer.readInt();
        transactionWinTimes = buffer.readInt();
        openSiteTreasureTimes = buffer.readInt();
        kingRewardTimes = buffer.readInt();
        enchantUnitTimes = buffer.readInt();
        enchantEquipmentTimes = buffer.readInt();
        encounterPrompt = Utils.getStringFromChannelBuffer(buffer);
        int achievementEquippedID = buffer.readInt();
        // The server sends -1 for no achievement. In that case currentAchievement keeps its
        // previous value instead of being cleared.
        if (achievementEquippedID != -1) {
            currentAchievement = Achievement.getById(achievementEquippedID);
        }
        currentLocationId = buffer.readInt();
        guildId = buffer.readInt();
        // Guild name and token id are only present in the buffer when the hero is in a guild; here
        // the name comes before the token id.
        if (guildId != -1) {
            guildName = Utils.getStringFromChannelBuffer(buffer);
            guildTokenId = buffer.readInt();
        }
        unpackagingAllItemData(buffer);
        unpackagingAllUnits(buffer);
        // Rebuilds the fatigue tick start from the remaining time. With a base of 10000 and 4000
        // remaining, the tick is set to have started 6000 ms ago, so updateStatus finishes it
        // after 4000 more ms.
        lastFatigueRecoverTime = System.currentTimeMillis() - (GameData.getFatigueRecoverBase() - this.fatigueRecoverTimeRemain);
    }

    /**
     * Reads another hero's public profile: the brief fields, arena results, challenge rank, prompt
     * and guild.
     */
    public void unpackagingOther(ChannelBuffer buffer) throws Exception {
        unpackagingBrief(buffer);
        arenaWinTimes = buffer.readInt();
        arenaLoseTimes = buffer.readInt();
        otherHeroChallengeRank = -1;
        otherHeroChallengeRank = buffer.readInt();
        // A rank of -1 means none and is kept. Any other value is shifted by one, so 0 becomes 1.
        if (otherHeroChallengeRank != -1) otherHeroChallengeRank++;
        encounterPrompt = Utils.getStringFromChannelBuffer(buffer);
        guildId = buffer.readInt();
        // For other heroes the guild token id comes before the guild name, the reverse of the
        // order in unpackaging.
        if (guildId != -1) {
            guildTokenId = buffer.readInt();
            setGuildName(Utils.getStringFromChannelBuffer(buffer));
        }
    }


    /**
     * Reads the equipment, eggs and misc items, each as a count followed by that many items, and
     * replaces the three lists. The casts expect the server to send each section with the matching
     * item type; a different type throws ClassCastException.
     */
    public void unpackagingAllItemData(ChannelBuffer buffer) throws Exception {
        int equipmentCount = buffer.readInt();

        equipmentDataList.clear();
        for (int i = 0; i < equipmentCount; i++) {
            EquipmentData ed = (EquipmentData) ItemDataBase.createFromBuffer(buffer);
            equipmentDataList.add(ed);
        }

        int eggCount = buffer.readInt();

        eggDataList.clear();
        for (int i = 0; i < eggCount; i++) {
            EggData egd = (EggData) ItemDataBase.createFromBuffer(buffer);
            eggDataList.add(egd);
        }

        int miscCount = buffer.readInt();

        miscDataList.clear();
        for (int i = 0; i < miscCount; i++) {
            MiscData md = (MiscData) ItemDataBase.createFromBuffer(buffer);
            miscDataList.add(md);
        }

        // The three equipped pieces are sent as ids and resolved with EquipmentData.getById, so
        // they are only known after the item lists above have been read.
        weapon = EquipmentData.getById(buffer.readInt());
        armor = EquipmentData.getById(buffer.readInt());
        ring = EquipmentData.getById(buffer.readInt());
    }

    /**
     * Reads the unit count and the units, each built with this hero as owner, and then exactly
     * UNIT_EQUIPPED_MAX unit ids for the equipped slots, resolved with Unit.getById.
     */
    public void unpackagingAllUnits(ChannelBuffer buffer) throws Exception {
        int unitCount = buffer.readInt();

        unitList.clear();
        for (int i = 0; i < unitCount; i++) {
            Unit u = new Unit(this);
            u.unpackaging(buffer);
            unitList.add(u);
        }

        for (int i = 0; i < UNIT_EQUIPPED_MAX; i++) {
            unitEquippedArray[i] = Unit.getById(buffer.readInt());
        }
    }

    /**
     * Compares by unit class id, so it tells whether the list already holds any unit of the same
     * class, not this particular unit.
     */
    public boolean isInList(Unit unit, ArrayList<Unit> list) {
        boolean isInList = false;
        for (Unit u : list) {
            if (unit.getUnitClass().getId() != u.getUnitClass().getId())
                continue;
            isInList = true;
            break;
        }

        return isInList;
    }

    /**
     * Collects every unit whose class is shared with at least one other owned unit. With classes
     * A, B, A, C, A at positions 0 to 4, index 0 adds units 0, 2 and 4; B and C have no partner,
     * and index 2 is skipped because class A is already listed. The result is [0, 2, 4].
     */
    public ArrayList<Unit> getEnhanceUnitList(Unit unit) {
        ArrayList<Unit> enhanceUnitList = new ArrayList<Unit>();
        for (int i = 0; i < unitList.size(); i++) {
            if (isInList(unitList.get(i), enhanceUnitList))
                continue;
            boolean isInList = false;
            for (int j = i + 1; j < unitList.size(); j++) {
                if (!unitList.get(i).getUnitClass().equals(unitList.get(j).getUnitClass()))
                    continue;
                if (!isInList) {
                    enhanceUnitList.add(unitList.get(i));
                    isInList = true;
                }
                enhanceUnitList.add(unitList.get(j));
            }

        }

        // When a unit is given, only units of its class are kept, and the unit itself is removed.
        // In the example, passing unit 2 leaves [0, 4], and a unit with no same-class partner
        // gives an empty list.
        if (unit != null) {
            ArrayList<Unit> list = new ArrayList<Unit>(enhanceUnitList);
            enhanceUnitList.clear();
            for (Unit u : list)
                if (unit.getUnitClass().equals(u.getUnitClass()))
                    enhanceUnitList.add(u);

            enhanceUnitList.remove(unit);
        }
        return enhanceUnitList;
    }

    /**
     * Same test as isInList, for equipment: it checks for the same equipment id, not the same
     * owned item.
     */
    public boolean isInEquipmentDataList(EquipmentData equipmentData, ArrayList<EquipmentData> equipmentDataList) {
        boolean isInList = false;
        for (EquipmentData ed : equipmentDataList) {
            if (equipmentData.getEquipment().getId() != ed.getEquipment().getId())
                continue;
            isInList = true;
            break;
        }

        return isInList;
    }

    /**
     * Follows the same grouping as getEnhanceUnitList, keyed by equipment instead of unit class.
     * Only equipment held at least twice appears, and a given item narrows the result to the other
     * copies of that equipment.
     */
    public ArrayList<EquipmentData> getEnhanceEquipmentDataList(EquipmentData equipmentData) {
        ArrayList<EquipmentData> enhanceEquipmentDataList = new ArrayList<EquipmentData>();
        for (int i = 0; i < equipmentDataList.size(); i++) {
            if (isInEquipmentDataList(equipmentDataList.get(i), enhanceEquipmentDataList))
                continue;
            boolean isInList = false;
            for (int j = i + 1; j < equipmentDataList.size(); j++) {
                if (!equipmentDataList.get(i).getEquipment().equals(equipmentDataList.get(j).getEquipment()))
                    continue;
                if (!isInList) {
                    enhanceEquipmentDataList.add(equipmentDataList.get(i));
                    isInList = true;
                }
                enhanceEquipmentDataList.add(equipmentDataList.get(j));
            }

        }

        if (equipmentData != null) {
            ArrayList<EquipmentData> list = new ArrayList<EquipmentData>(enhanceEquipmentDataList);
            enhanceEquipmentDataList.clear();
            for (EquipmentData ed : list)
                if (equipmentData.getEquipment().equals(ed.getEquipment()))
                    enhanceEquipmentDataList.add(ed);

            enhanceEquipmentDataList.remove(equipmentData);
        }
        return enhanceEquipmentDataList;
    }

    /**
     * Keeps units whose clone misc item is currently held, that is, getMiscDataByMisc returns
     * non-null.
     */
    public ArrayList<Unit> getCloneUnitList() {
        ArrayList<Unit> cloneList = new ArrayList<Unit>();
        for (Unit unit : unitList)
            if (getMiscDataByMisc(unit.getCloneMisc()) != null)
                cloneList.add(unit);

        return cloneList;
    }

    /**
     * Clears every slot holding a unit equal to the argument, so a unit equipped in two slots is
     * removed from both.
     */
    public void removeEquiptUnit(Unit unit) {
        for (int i = 0; i < UNIT_EQUIPPED_MAX; i++)
            if (unitEquippedArray[i] != null && unitEquippedArray[i].equals(unit))
                unitEquippedArray[i] = null;

    }

    /**
     * Clears only the first slot whose unit has this id and leaves any later match in place.
     */
    public void unwieldUnit(int id) {
        for (int i = 0; i < unitEquippedArray.length; i++) {
            if (unitEquippedArray[i] != null && unitEquippedArray[i].getId() == id) {
                unitEquippedArray[i] = null;
                break;
            }
        }
    }

    /**
     * A vip tier reduces the base key requirement by its bonus; with no vip the base applies
     * unchanged.
     */
    public int getFinalOpenChestKeyRequirement() {
        return (GameData.getOpenChestKeyRequirement() - (vip != null ? vip.getKeyRequirementBonus() : 0));
    }

    public int getFinalFriendsMax() {
        int bonus = GameData.getFriendMax() + (vip != null ? vip.getFriendMaxBonus() : 0);
        return bonus;
    }

    /**
     * Starts from this hero's stored depositMax rather than a GameData constant, then adds the vip
     * bonus.
     */
    public int getFinalDespositMax() {
        return getDepositMax() + (vip != null ? vip.getDepositeMaxBonus() : 0);
    }

    public int getFinalItemMax() {
        return GameData.getItemMax() + (vip != null ? vip.getItemMaxBonus() : 0);
    }

    /**
     * setMorale and updateStatus use this maximum, called on GameData.currentHero.
     */
    public int getFinalMoraleMax() {
        return GameData.getMoraleMax() + (vip != null ? vip.getMoraleMaxBonus() : 0);
    }

    /**
     * Walks Vip.getVipList in order. vip ends as the last entry in that order whose charge amount
     * is within totalCharge, or null if none qualifies. The returned list holds the qualifying
     * entries above the previous tier, for example tiers 0, 100 and 500 with a charge of 300 and a
     * previous tier of 0 return [100] and set the 100 tier.
     */
    public ArrayList<Vip> checkVip() {
        ArrayList<Vip> rewardVipList = new ArrayList<Vip>();
        Vip checkedVip = null;
        for (Vip vip : Vip.getVipList())
            if (vip.getChargeAmount() <= totalCharge) {
                checkedVip = vip;
                if (this.vip != null && checkedVip.getChargeAmount() <= this.vip.getChargeAmount())
                    continue;
                rewardVipList.add(checkedVip);
            }

        if (this.vip != checkedVip)
            this.vip = checkedVip;

        return rewardVipList;
    }

    /**
     * Adds the achievement's flat bonus, then applies its rate in thousandths. A base of 200 with
     * a rate of 150 gives (1000 + 150) * 200 / 1000 = 230, and integer division drops any
     * fraction.
     */
    public int getFinalAttackBonus() {
        int attackBaseBonus = attack;
        int attackPercentBonus = 0;
        if (currentAchievement != null) {
            attackBaseBonus += currentAchievement.getAttackBonus(this);
            attackPercentBonus += currentAchievement.getAttackBonusRate(this);
        }
        return (1000 + attackPercentBonus) * attackBaseBonus / 1000;
    }

    /**
     * Uses the same flat-plus-per-mille formula as getFinalAttackBonus.
     */
    public int getFinalDefenceBonus() {
        int defenceBaseBonus = defence;
        int defencePercentBonus = 0;
        if (currentAchievement != null) {
            defenceBaseBonus += currentAchievement.getDefenceBonus(this);
            defencePercentBonus += currentAchievement.getDefenceBonusRate(this);
        }
        return (1000 + defencePercentBonus) * defenceBaseBonus / 1000;
    }

    /**
     * Uses the same formula again for critical.
     */
    public int getFinalCriticalBonus() {
        int criticalBaseBonus = critical;
        int criticalPercentBonus = 0;
        if (currentAchievement != null) {
            criticalBaseBonus += currentAchievement.getCriticalBonus(this);
            criticalPercentBonus += currentAchievement.getCriticalBonusRate(this);
        }
        return (1000 + criticalPercentBonus) * criticalBaseBonus / 1000;
    }

    /**
     * Uses the same formula again for resistance.
     */
    public int getFinalResistanceBonus() {
        int resistanceBaseBonus = resistance;
        int resistancePercentBonus = 0;
        if (currentAchievement != null) {
            resistanceBaseBonus += currentAchievement.getResistanceBonus(this);
            resistancePercentBonus += currentAchievement.getResistanceBonusRate(this);
        }
        return (1000 + resistancePercentBonus) * resistanceBaseBonus / 1000;
    }

    /**
     * Only the equipped achievement contributes, so the rate is 0 without one.
     */
    public int getFinalDamageBonusRate() {
        int damageRate = 0;
        if (currentAchievement != null) {
            damageRate += currentAchievement.getDamageBonusRate(this);
        }

        return damageRate;
    }

    /**
     * Like the damage rate, this is 0 without an equipped achievement.
     */
    public int getFinalVitalityMaxBonusRate() {
        int vitalityMaxbonus = 0;
        if (currentAchievement != null) {
            vitalityMaxbonus += currentAchievement.getVitalityMaxBonusRate(this);
        }

        return vitalityMaxbonus;
    }

    /**
     * Reads the four fields shared by every hero listing: id, portrait, nickname and level.
     * unpackagingOther and unpackagingRank begin with it.
     */
    public void unpackagingBrief(ChannelBuffer buffer) throws Exception {
        this.id = buffer.readInt();
        portraitId = buffer.readInt();
        nickname = Utils.getStringFromChannelBuffer(buffer);
        level = buffer.readInt();
    }

    // rankType: 1 = arena, 3 = rob, 4 = pve arena, 5 = expert progress
    public void unpackagingRank(int rankType, ChannelBuffer buffer) throws Exception {
        // After the brief fields, the ranking value read depends on the rank type. Any other type
        // reads nothing more, so the caller's buffer must hold no extra int for it.
        unpackagingBrief(buffer);
        if (rankType == 1)
            setArenaWinTimes(buffer.readInt());
        else if (rankType == 3)
            setRobSuccessTimes(buffer.readInt());
        else if (rankType == 4)
            setArenaPveRivalLeadershipMax(buffer.readInt());
        else if (rankType == 5)
            this.totalProgressExpert = buffer.readInt();
    }


    /**
     * Reads only id, portrait and nickname from a buffer, the same three fields that saveBasic
     * stores locally.
     */
    public void unpackagingBasic(ChannelBuffer buffer) throws Exception {
        setId(buffer.readInt());
        portraitId = buffer.readInt();
        setNickname(Utils.getStringFromChannelBuffer(buffer));
    }



    /**
     * The non-short-circuit | calls equals against all three slots every time. An argument equal
     * to any equipped piece counts as in use.
     */
    public boolean isItemInUse(ItemDataBase toCheckItemData) {
        return toCheckItemData.equals(weapon) | toCheckItemData.equals(armor) | toCheckItemData.equals(ring);
    }

    /**
     * Builds an image resource name. With no portrait (-1) it returns the vacant image name;
     * portrait 3 gives "portrait_3".
     */
    public String getImage() {
        return portraitId == -1 ? "team_vacant" : "portrait_" + portraitId;
    }

    /**
     * Returns the egg stored right after the one with the same id. It returns null when the match
     * is the last egg or no egg has that id.
     */
    public EggData getOpenEggData(EggData egd) {
        for (int i = 0; i < eggDataList.size(); i++) {
            if (egd.getId() == eggDataList.get(i).getId() && i < eggDataList.size() - 1)
                return eggDataList.get(i + 1);
        }

        return null;
    }

    public int getMorale() {
        return morale;
    }

    /**
     * Clamps to the range 0 to the morale maximum of GameData.currentHero, so values over the cap
     * are cut back to it.
     */
    public void setMorale(int value) {
        morale = value;
        if (morale > GameData.currentHero.getFinalMoraleMax())
            morale = GameData.currentHero.getFinalMoraleMax();
        if (morale < 0)
            morale = 0;
    }

    public int getFatigue() {
        return fatigue;
    }

    /**
     * No clamping here, unlike setMorale; updateStatus brings negative results back to 0 on its
     * next run.
     */
    public void setFatigue(int value) {
        fatigue = value;
    }

    public int getSilver() {
        return silver;
    }

    /**
     * With the check on, silver is added only while it is below the maximum, and the addition
     * itself is not capped. At a maximum of 1000, holding 990 and adding 50 gives 1040.
     */
    public void increaseSilver(int value, boolean checkSilverMax) {
        if (!checkSilverMax || silver < getSilverMax())
            silver += value;
    }

    /**
     * With the check on, a result below zero becomes zero; without it, silver may go negative.
     */
    public void decreaseSilver(int value, boolean check) {
        silver -= value;
        if (check && silver < 0)
            silver = 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getArenaLoseTimes() {
        return arenaLoseTimes;
    }

    public void setArenaLoseTimes(int arenaLoseTimes) {
        this.arenaLoseTimes = arenaLoseTimes;
    }

    public int getArenaWinTimes() {
        return arenaWinTimes;
    }

    public void setArenaWinTimes(int arenaWinTimes) {
        this.arenaWinTimes = arenaWinTimes;
    }

    public int getKeyCount() {
        return keyCount;
    }

    /**
     * Clamps to the range 0 to GameData.getKeyMax.
     */
    public void setKeyCount(int value) {
        keyCount = value;
        if (keyCount > GameData.getKeyMax())
            keyCount = GameData.getKeyMax();
        if (keyCount < 0)
            keyCount = 0;
    }

    public int getFatigueRecoverTimeRemain() {
        return fatigueRecoverTimeRemain;
    }

    public void setFatigueRecoverTimeRemain(int fatigueRecoverTimeRemain) {
        this.fatigueRecoverTimeRemain = fatigueRecoverTimeRemain;
    }

    public String getEncounterPrompt() {
        return encounterPrompt;
    }

    public void setEncounterPrompt(String encounterPrompt) {
        this.encounterPrompt = encounterPrompt;
    }

    public ArrayList<Mail> getSysMailList() {
        return sysMailList;
    }

    public void setSysMailList(ArrayList<Mail> sysMailList) {
        this.sysMailList = sysMailList;
    }

    public ArrayList<Mail> getCommonMailList() {
        return commonMailList;
    }

    public void setCommonMailList(ArrayList<Mail> commonMailList) {
        this.commonMailList = commonMailList;
    }

    public String getCurrentLocationName() {
        return currentLocationName;
    }

    public void setCurrentLocationName(String currentLocationName) {
        this.currentLocationName = currentLocationName;
    }

    /**
     * Returns true if any status flag is set, and false when all are clear.
     */
    public boolean gotStatus() {
        for (int i = 0; i < status.length; i++) {
            if (status[i])
                return true;
        }
        return false;
    }

    /**
     * The team's owner is GameData.currentHero, not this instance. Leadership comes from this
     * hero's level, and each equipped unit keeps its slot index.
     */
    public CombatTeam createCombatTeam() {
        CombatTeam combatTeam = new CombatTeam();
        combatTeam.setOwnerHero(GameData.currentHero);
        combatTeam.setLeaderShip(getTotalLeaderShip());
        for (int i = 0; i < UNIT_EQUIPPED_MAX; i++)
            if (unitEquippedArray[i] != null) combatTeam.addCombatUnit(unitEquippedArray[i], i);

        return combatTeam;
    }

    public int getGuildId() {
        return guildId;
    }

    public void setGuildId(int guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public ArrayList<EquipmentData> getEquipmentDataList() {
        return equipmentDataList;
    }

    public void setEquipmentDataList(ArrayList<EquipmentData> equipmentDataList) {
        this.equipmentDataList = equipmentDataList;
    }

    public ArrayList<Unit> getUnitList() {
        return unitList;
    }

    public void setUnitList(ArrayList<Unit> unitList) {
        this.unitList = unitList;
    }

    public int getAttack() {
        return attack;
    }

    public void setAttack(int attack) {
        this.attack = attack;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public int getCritical() {
        return critical;
    }

    public void setCritical(int critical) {
        this.critical = critical;
    }

    public int getResistance() {
        return resistance;
    }

    public void setResistance(int resistance) {
        this.resistance = resistance;
    }

    public EquipmentData getWeapon() {
        return weapon;
    }

    public void setWeapon(EquipmentData weapon) {
        this.weapon = weapon;
    }

    public EquipmentData getArmor() {
        return armor;
    }

    public void setArmor(EquipmentData armor) {
        this.armor = armor;
    }

    public EquipmentData getRing() {
        return ring;
    }

    public void setRing(EquipmentData ring) {
        this.ring = ring;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getSideQuestCompleteTimes() {
        return sideQuestCompleteTimes;
    }

    public void setSideQuestCompleteTimes(int sideQuestCompleteTimes) {
        this.sideQuestCompleteTimes = sideQuestCompleteTimes;
    }

    public int getTransactionWinTimes() {
        return transactionWinTimes;
    }

    public void setTransactionWinTimes(int transactionWinTimes) {
        this.transactionWinTimes = transactionWinTimes;
    }

    public int getDepositMax() {
        return depositMax;
    }

    public void setDepositMax(int depositMax) {
        this.depositMax = depositMax;
    }

    public int getCurrentLocationId() {
        return currentLocationId;
    }

    public void setCurrentLocationId(int currentLocationId) {
        this.currentLocationId = currentLocationId;
    }

    public int getGuildTokenId() {
        return guildTokenId;
    }

    public void setGuildTokenId(int guildTokenId) {
        this.guildTokenId = guildTokenId;
    }

    public ArrayList<MiscData> getMiscDataList() {
        return miscDataList;
    }

    public void setMiscDataList(ArrayList<MiscData> miscDataList) {
        this.miscDataList = miscDataList;
    }

    public Unit[] getUnitEquippedArray() {
        return unitEquippedArray;
    }

    /**
     * The array should keep UNIT_EQUIPPED_MAX slots, because several loops index it up to that
     * constant.
     */
    public void setUnitEquippedArray(Unit[] unitEquippedArray) {
        this.unitEquippedArray = unitEquippedArray;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getArenaScore() {
        return arenaScore;
    }

    public void setArenaScore(int arenaScore) {
        this.arenaScore = arenaScore;
    }

    public int getArenaPveCombo() {
        return arenaPveCombo;
    }

    public void setArenaPveCombo(int arenaPveCombo) {
        this.arenaPveCombo = arenaPveCombo;
    }

    public int getArenaPveRivalLeadershipMax() {
        return arenaPveRivalLeadershipMax;
    }

    public void setArenaPveRivalLeadershipMax(int arenaPveRivalLeadershipMax) {
        this.arenaPveRivalLeadershipMax = arenaPveRivalLeadershipMax;
    }

    public int getPvpArenaScoreCurrentWeek() {
        return pvpArenaScoreCurrentWeek;
    }

    public void setPvpArenaScoreCurrentWeek(int pvpArenaScoreCurrentWeek) {
        this.pvpArenaScoreCurrentWeek = pvpArenaScoreCurrentWeek;
    }

    public int getPveArenaScoreCurrentWeek() {
        return pveArenaScoreCurrentWeek;
    }

    public void setPveArenaScoreCurrentWeek(int pveArenaScoreCurrentWeek) {
        this.pveArenaScoreCurrentWeek = pveArenaScoreCurrentWeek;
    }

    public Achievement getCurrentAchievement() {
        return currentAchievement;
    }

    public void setCurrentAchievement(Achievement currentAchievement) {
        this.currentAchievement = currentAchievement;
    }

    public int getPortraitId() {
        return portraitId;
    }

    public void setPortraitId(int portraitId) {
        this.portraitId = portraitId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The index must be one of the FUNCTION_STATUS_ID_* values; anything outside 0 to 7 throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean getStatus(int status) {
        return this.status[status];
    }

    public void setStatus(int status, boolean b) {
        this.status[status] = b;
    }

    public ArrayList<EggData> getEggDataList() {
        return eggDataList;
    }

    public void setEggDataList(ArrayList<EggData> eggDataList) {
        this.eggDataList = eggDataList;
    }

    public ArrayList<Hero> getBlackList() {
        return blackList;
    }

    public void setBlackList(ArrayList<Hero> blackList) {
        this.blackList = blackList;
    }

    public ArrayList<Friend> getFriendList() {
        return friendList;
    }

    public void setFriendList(ArrayList<Friend> friendList) {
        this.friendList = friendList;
    }

    public int getGuildPoint() {
        return guildPoint;
    }

    public void setGuildPoint(int guildPoint) {
        this.guildPoint = guildPoint;
    }

    public int getRobSuccessTimes() {
        return robSuccessTimes;
    }

    public void setRobSuccessTimes(int robSuccessTimes) {
        this.robSuccessTimes = robSuccessTimes;
    }

    public int getEnhanceUnitTimes() {
        return enhanceUnitTimes;
    }

    public void setEnhanceUnitTimes(int enhanceUnitTimes) {
        this.enhanceUnitTimes = enhanceUnitTimes;
    }

    public int getEnhanceEquipmentTimes() {
        return enhanceEquipmentTimes;
    }

    public void setEnhanceEquipmentTimes(int enhanceEquipmentTimes) {
        this.enhanceEquipmentTimes = enhanceEquipmentTimes;
    }

    public int getOpenSiteTreasureTimes() {
        return openSiteTreasureTimes;
    }

    public void setOpenSiteTreasureTimes(int openSiteTreasureTimes) {
        this.openSiteTreasureTimes = openSiteTreasureTimes;
    }

    public int getKingRewardTimes() {
        return kingRewardTimes;
    }

    public void setKingRewardTimes(int kingRewardTimes) {
        this.kingRewardTimes = kingRewardTimes;
    }

    public int getEnchantUnitTimes() {
        return enchantUnitTimes;
    }

    public void setEnchantUnitTimes(int enchantUnitTimes) {
        this.enchantUnitTimes = enchantUnitTimes;
    }

    public int getEnchantEquipmentTimes() {
        return enchantEquipmentTimes;
    }

    public void setEnchantEquipmentTimes(int enchantEquipmentTimes) {
        this.enchantEquipmentTimes = enchantEquipmentTimes;
    }

    public CombatTeam getNpcCombatTeam() {
        return npcCombatTeam;
    }

    public void setNpcCombatTeam(CombatTeam npcCombatTeam) {
        this.npcCombatTeam = npcCombatTeam;
    }

    public int getHornCount() {
        return hornCount;
    }

    public void setHornCount(int hornCount) {
        this.hornCount = hornCount;
    }

    public int getLevelUpStatusId() {
        return levelUpStatusId;
    }

    public void setLevelUpStatusId(int levelUpStatusId) {
        this.levelUpStatusId = levelUpStatusId;
    }

    public ArrayList<Mail> getBattleMailList() {
        return battleMailList;
    }

    public int getAuctionCategory() {
        return auctionCategory;
    }

    public int getAuctionLevel() {
        return auctionLevel;
    }

    public void setAuctionCategory(int auctionCategory) {
        this.auctionCategory = auctionCategory;
    }

    public void setAuctionLevel(int auctionLevel) {
        this.auctionLevel = auctionLevel;
    }

    public int getAuctionRace() {
        return auctionRace;
    }

    public void setAuctionRace(int auctionRace) {
        this.auctionRace = auctionRace;
    }

    public MailCombatResult getGuildWarMail() {
        return guildWarMail;
    }

    public void setGuildWarMail(MailCombatResult guildWarMail) {
        this.guildWarMail = guildWarMail;
    }

    public void setSilver(int silver) {
        this.silver = silver;
    }

    public MailAchievementFactor getMailAchievementFactor() {
        return mailAchievementFactor;
    }

    public void setMailAchievementFactor(MailAchievementFactor mailAchievementFactor) {
        this.mailAchievementFactor = mailAchievementFactor;
    }

    public int getStatusRecoverTimeRemain() {
        return statusRecoverTimeRemain;
    }

    public void setStatusRecoverTimeRemain(int statusRecoverTimeRemain) {
        this.statusRecoverTimeRemain = statusRecoverTimeRemain;
    }

    public int getStatusRecoverTimeMax() {
        return statusRecoverTimeMax;
    }

    /**
     * Length of one status-recovery period in milliseconds, which updateStatus adds to
     * lastStatusRecovertime.
     */
    public void setStatusRecoverTimeMax(int statusRecoverTimeMax) {
        this.statusRecoverTimeMax = statusRecoverTimeMax;
    }

    public long getLastStatusRecovertime() {
        return lastStatusRecovertime;
    }

    /**
     * Start of the current status-recovery period; updateStatus moves it forward by one period
     * each time a period ends.
     */
    public void setLastStatusRecovertime(long lastStatusRecovertime) {
        this.lastStatusRecovertime = lastStatusRecovertime;
    }

    public int getTotalCharge() {
        return totalCharge;
    }

    /**
     * Does not update vip; the tier stays as it was until checkVip runs again.
     */
    public void setTotalCharge(int totalCharge) {
        this.totalCharge = totalCharge;
    }

    public Vip getVip() {
        return vip;
    }

    /**
     * Sets the tier directly without checking it against totalCharge; the next checkVip call
     * replaces it.
     */
    public void setVip(Vip vip) {
        this.vip = vip;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }
    public int getTotalProgressExpert() {
        return totalProgressExpert;
    }

    public void setTotalProgressExpert(int totalProgressExpert) {
        this.totalProgressExpert = totalProgressExpert;
    }

    public int getLocationEnterMode() {
        return locationEnterMode;
    }

    public void setLocationEnterMode(int locationEnterMode) {
        this.locationEnterMode = locationEnterMode;
    }

    public int getOtherHeroChallengeRank() {
        return otherHeroChallengeRank;
    }

    /**
     * Stored as given, without the one-step shift that unpackagingOther applies.
     */
    public void setOtherHeroChallengeRank(int otherHeroChallengeRank) {
        this.otherHeroChallengeRank = otherHeroChallengeRank;
    }
}
