/*
 * An enemy entry in a guild's list: a hero decoded in the basic layout, followed by an int count
 * read as timesLeft. Both values are read from one buffer, in that order.
 */
package com.lanbebex.kow2.data.guild;

import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;

public class GuildEnemy {

	private Hero hero = null;
	private int timesLeft = 0;

	public void unpackaging(ChannelBuffer ucb) throws Exception {
		hero = new Hero();
		hero.unpackagingBasic(ucb);
		timesLeft = ucb.readInt();
	}

	public Hero getHero() {
		return hero;
	}

	public void setHero(Hero hero) {
		this.hero = hero;
	}

	public int getTimesLeft() {
		return timesLeft;
	}

	public void setTimesLeft(int timesLeft) {
		this.timesLeft = timesLeft;
	}

}
