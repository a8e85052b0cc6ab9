/*
 * A guild member record, decoded as a brief hero followed by four ints: title, contribution, an
 * online flag and a guild-war eligibility flag. The title uses the TITLE_ constants.
 */
package com.lanbebex.kow2.data.guild;

import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;

public class GuildMember {

	public static final int TITLE_NORMAL = 0;
	public static final int TITLE_SUPERVIOR = 1;
	public static final int TITLE_MASTER = 2;

	private Hero hero = null;
	private int title = 0;
	private int contribution = 0;
	private boolean canJoinGuildWar = false;

	private boolean isOnline = false;

	public void unpackaging(ChannelBuffer ucb) throws Exception {
		hero = new Hero();
		// Members use the brief hero layout, not the basic one that auctions and enemies use.
		hero.unpackagingBrief(ucb);
		title = ucb.readInt();
		contribution = ucb.readInt();
		// Only the value 1 counts as true for both flags; 0 and any other value give false.
		isOnline = ucb.readInt() == 1;
		canJoinGuildWar = ucb.readInt() == 1 ? true : false;
	}

	public Hero getHero() {
		return hero;
	}
	public void setHero(Hero hero) {
		this.hero = hero;
	}
	public int getTitle() {
		return title;
	}
	public void setTitle(int title) {
		this.title = title;
	}
	public int getContribution() {
		return contribution;
	}
	public void setContribution(int contribution) {
		this.contribution = contribution;
	}

	public boolean isCanJoinGuildWar() {
		return canJoinGuildWar;
	}

	public void setCanJoinGuildWar(boolean canJoinGuildWar) {
		this.canJoinGuildWar = canJoinGuildWar;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

}
