package com.lanbebex.kow2.data.unit;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * One row of the hero's friend list: the friendship row id, the friend's hero and whether the
 * friend is online.
 */
public class Friend {
	// -1 until a row id is read or set.
	private int id = -1;
	private Hero hero = null;
	private boolean isOnline = false;

	/**
	 * Wire order is the row id, the hero in brief form, then the online flag.
	 */
	public void unpackaging(ChannelBuffer b) throws Exception {
		id = b.readInt();
		hero = new Hero();
		hero.unpackagingBrief(b);
		// Only the value 1 counts as online.
		isOnline = b.readInt() == 1;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Hero getHero() {
		return hero;
	}

	public void setHero(Hero hero) {
		this.hero = hero;
	}

	public boolean isOnline() {
		return isOnline;
	}
}
