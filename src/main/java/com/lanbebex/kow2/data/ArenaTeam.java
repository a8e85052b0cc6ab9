/*
 * Holds one arena team decoded from the network in two layouts. unpackagingList fills the summary:
 * owner, password flag, members needed and a list of hero ints. unpackagingDetail fills the
 * password text and the combat teams. Both read fields strictly in wire order, so any change to
 * the sender's layout must be mirrored here field by field. The type field holds ARENA_TYPE_PVP or
 * ARENA_TYPE_PVE and starts as PVP.
 */
package com.lanbebex.kow2.data;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.unit.CombatTeam;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ArenaTeam {
	
	public static final int 	PASSWORD_MAX_LENGTH = 6;
	public static final int		ARENA_TYPE_PVP = 0;
	public static final int		ARENA_TYPE_PVE = 1;
	
	private int 								id = 0;
	private String								ownerName = "";
	private int									arenaType = ARENA_TYPE_PVP;
	private String								password = "";
	private boolean								isPassword = false;
	private int									memberNeeded = 0;
	private ArrayList<Integer>					heroIntegerList = new ArrayList<Integer>();
	private ArrayList<CombatTeam>				combatTeamList = new ArrayList<CombatTeam>();
	
	/**
	 * Reads id, owner string, type, password flag and member count, then a count followed by that
	 * many ints. The flag is true only when its int is exactly 1. The hero list is cleared first,
	 * so a repeated call replaces the list rather than appending to it.
	 */
	public void unpackagingList(ChannelBuffer buffer) throws Exception {
		id = buffer.readInt();
		ownerName = Utils.getStringFromChannelBuffer(buffer);
		arenaType = buffer.readInt();
		setPassword(buffer.readInt() == 1);
		memberNeeded = buffer.readInt();
		int count = buffer.readInt();
		heroIntegerList.clear();
		for(int i = 0; i < count; i++) {
			heroIntegerList.add(buffer.readInt());
		}
	}
	
	/**
	 * Unlike the list layout, this one has no owner name and carries the password as a string,
	 * followed by one CombatTeam per counted entry.
	 */
	public void unpackagingDetail(ChannelBuffer buffer) throws Exception {
		id = buffer.readInt();
		arenaType = buffer.readInt();
		setPassword(Utils.getStringFromChannelBuffer(buffer));
		setMemberNeeded(buffer.readInt());
		int count = buffer.readInt();
		for(int i = 0; i < count; i++) {
			CombatTeam combatTeam = new CombatTeam();
			combatTeam.unpackaging(buffer);
			combatTeamList.add(combatTeam);
		}
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getArenaType() {
		return arenaType;
	}
	public void setArenaType(int arenaType) {
		this.arenaType = arenaType;
	}
	public int getMemberNeeded() {
		return memberNeeded;
	}
	public void setMemberNeeded(int memberNeeded) {
		this.memberNeeded = memberNeeded;
	}
	public ArrayList<CombatTeam> getCombatTeamList() {
		return combatTeamList;
	}
	public void setCombatTeamList(ArrayList<CombatTeam> combatTeamList) {
		this.combatTeamList = combatTeamList;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean isPassword() {
		return isPassword;
	}
	/**
	 * This boolean overload of setPassword sets the flag returned by isPassword, not the password
	 * text.
	 */
	public void setPassword(boolean isPassword) {
		this.isPassword = isPassword;
	}
	public ArrayList<Integer> getHeroIntegerList() {
		return heroIntegerList;
	}
	public void setHeroIntegerList(ArrayList<Integer> heroIntegerList) {
		this.heroIntegerList = heroIntegerList;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	
}
