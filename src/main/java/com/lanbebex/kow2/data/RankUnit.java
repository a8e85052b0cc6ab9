/*
 * Pairs a ranked unit with the hero that owns it, decoding both from one buffer.
 */
package com.lanbebex.kow2.data;

import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.data.unit.Unit;

import org.jboss.netty.buffer.ChannelBuffer;

public class RankUnit {

	private Hero 					owerHero = null;
	private Unit					unit = null;
	private int						rank = -1;
	
	public RankUnit() {
		
	}
	
	/**
	 * The hero's basic data comes first, and the Unit is built around that hero before it reads
	 * its own bytes. rank is not read here and stays -1 unless setRank is called.
	 */
	public void unpackaging(ChannelBuffer buffer) throws Exception {
		owerHero = new Hero();
		owerHero.unpackagingBasic(buffer);
		unit = new Unit(owerHero);
		unit.unpackaging(buffer);
	}

	public Hero getOwerHero() {
		return owerHero;
	}

	public void setOwerHero(Hero owerHero) {
		this.owerHero = owerHero;
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
	
}
