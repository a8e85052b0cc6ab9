/*
 * Client-side model of a guild that is filled from server buffers in one of several layouts,
 * depending on which screen asked for it. unpackagingList reads the short form;
 * unpackagingWarTarget extends it with status and points; unpackagingWarScore reads only name,
 * score and timer; unpackaging reads the full profile including the master. Fields that a layout
 * does not read keep their previous or default values, so a caller must use the decoder that
 * matches the message.
 */
package com.lanbebex.kow2.data.guild;

import com.lanbebex.game.GameResources;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class Guild {

	public static final int GUILD_NAME_LENGTH_MAX = 8;
	public static final int GUILD_POST_LENGTH_MAX = 40;

	public static final int STATUS_IDLE = 0;
	public static final int STATUS_PREPARING_WAR = 1;
	public static final int STATUS_COMBATING = 2;
	public static final int STATUS_AVOIDING_WAR = 3;

	public static int idBase = -100;
	public static long lastSaveTime = 0;

	/**
	 * Stays 0 until a decoder reads an id.
	 */
	private int id = 0;
	private int tokenId = 0;
	private int level = 1;
	private int guildPoint = 0;
	private String name = "";
	private String post = "";
	private int guildPointCostOnUpgradeGuild = 0;

	private GuildMember master = null;
	/**
	 * No decode method here fills these lists; they start empty and are changed through their
	 * getters or replaced through their setters.
	 */
	private ArrayList<GuildMember> supervisorList = new ArrayList<GuildMember>();
	private ArrayList<GuildMember> memberList = new ArrayList<GuildMember>();

	private ArrayList<GuildEnemy> guildEnemy = new ArrayList<GuildEnemy>();

	/**
	 * Holds -1 until unpackagingWarTarget reads it; -1 matches no STATUS_ constant.
	 */
	private int status = -1;
	private int warScore = -1;
	private int warStatusRemainTime = -1;

	private int memberCount = 0;

	/**
	 * This function is used for unpackage guild list, war target list.
	 */
	public void unpackagingList(ChannelBuffer ucb) throws Exception {
		// The short layout is id, token, level, name and member count; it does not touch points,
		// post or master.
		id = ucb.readInt();
		tokenId = ucb.readInt();
		level = ucb.readInt();
		name = Utils.getStringFromChannelBuffer(ucb);
		memberCount = ucb.readInt();
	}

	public void unpackagingWarTarget(ChannelBuffer ucb) throws Exception {
		// The war-target layout is the short layout followed by two extra ints, so it reuses that
		// reader first.
		unpackagingList(ucb);
		status = ucb.readInt();
		guildPoint = ucb.readInt();
	}

	public void unpackagingWarScore(ChannelBuffer ucb) throws Exception {
		// This layout carries no id, so a Guild decoded only this way keeps its id at 0.
		name = Utils.getStringFromChannelBuffer(ucb);
		warScore = ucb.readInt();
		warStatusRemainTime = ucb.readInt();
	}

	public void unpackaging(ChannelBuffer ucb) throws Exception {
		id = ucb.readInt();
		tokenId = ucb.readInt();
		level = ucb.readInt();
		guildPoint = ucb.readInt();
		name = Utils.getStringFromChannelBuffer(ucb);
		post = Utils.getStringFromChannelBuffer(ucb);
		guildPointCostOnUpgradeGuild = ucb.readInt();
		// The master is decoded inline as a GuildMember between the upgrade cost and the member
		// count.
		master = new GuildMember();
		master.unpackaging(ucb);
		memberCount = ucb.readInt();
	}

	public int getMemberMax() {
		// Level 1 yields the base capacity, and each further level adds the per-level amount; for
		// example, with base 20 and 5 per level, level 3 gives 2*5+20 = 30.
		return (getLevel()-1) * GameData.getGuildMemberMaxPerLevel() + GameData.getGuildMemberMaxBase();
	}

	public String getImage() {
		// The token id picks the image key; for example, token 3 gives "guild_3".
		return "guild_" + tokenId;
	}

	public String getStatuStr() {
		// Any status outside 0 to 3, including the default -1, falls through the switch and
		// returns an empty string.
		String status_str = "";
		switch(status) {
		case STATUS_IDLE: status_str = GameResources.getString(R.string.guild_war_state_idle);
		break;
		case STATUS_PREPARING_WAR: status_str = GameResources.getString(R.string.guild_war_state_preparing);
		break;
		case STATUS_COMBATING: status_str = GameResources.getString(R.string.guild_war_state_combating);
		break;
		case STATUS_AVOIDING_WAR: status_str = GameResources.getString(R.string.guild_war_state_avoiding);
		break;
		}
		return status_str;
	}


	// GETTER AND SETTER BELOW
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTokenId() {
		return tokenId;
	}
	public void setTokenId(int tokenId) {
		this.tokenId = tokenId;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPost() {
		return post;
	}
	public void setPost(String post) {
		this.post = post;
	}
	public GuildMember getMaster() {
		return master;
	}
	public void setMaster(GuildMember master) {
		this.master = master;
	}
	public ArrayList<GuildMember> getSupervisorList() {
		return supervisorList;
	}
	public void setSupervisorList(ArrayList<GuildMember> supervisorList) {
		this.supervisorList = supervisorList;
	}
	public ArrayList<GuildMember> getMemberList() {
		return memberList;
	}
	public void setMemberList(ArrayList<GuildMember> memberList) {
		this.memberList = memberList;
	}
	public ArrayList<GuildEnemy> getGuildEnemy() {
		return guildEnemy;
	}
	public void setGuildEnemy(ArrayList<GuildEnemy> guildEnemy) {
		this.guildEnemy = guildEnemy;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	public int getGuildPoint() {
		return guildPoint;
	}
	public void setGuildPoint(int guildPoint) {
		this.guildPoint = guildPoint;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getWarScore() {
		return warScore;
	}
	public void setWarScore(int warScore) {
		this.warScore = warScore;
	}
	public int getWarStatusRemainTime() {
		return warStatusRemainTime;
	}
	public void setWarStatusRemainTime(int warStatusRemainTime) {
		this.warStatusRemainTime = warStatusRemainTime;
	}
	public int getGuildPointCostOnUpgradeGuild() {
		return guildPointCostOnUpgradeGuild;
	}
	public void setGuildPointCostOnUpgradeGuild(int guildPointCostOnUpgradeGuild) {
		this.guildPointCostOnUpgradeGuild = guildPointCostOnUpgradeGuild;
	}
}
