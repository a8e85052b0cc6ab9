/*
 * Holds one auction listing decoded from a server buffer: its id, seller, optional highest bidder,
 * prices and remaining time. createFromBuffer reads a leading type code to pick the subclass, then
 * calls the overridden unpackaging. Each subclass reads these shared fields first and then its own
 * payload, so the field order in unpackaging must match the stream exactly.
 */
package com.lanbebex.kow2.data.auction;

import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;

public class Auction {

	public static final int CATEGORY_ALL = 0;
	public static final int CATEGORY_UNIT = 1;
	public static final int CATEGORY_EQUIPMENT = 2;
	public static final int CATEGORY_MISC = 3;
	public static final int CATEGORY_EGG = 4;
	public static final int CATEGORY_COUNT = 5;

	public static final int LEVEL_ALL = 6;
	public static final int LEVEL_MAX = 5;

	/**
	 * Stays -1 until unpackaging reads a real id.
	 */
	private int id = -1;
	private Hero owner = null;
	private Hero bidder = null;
	private int basePrice = 0;
	private int currentPrice = 0;
	private int timeRemain = 0;

	private long lastShowTime = 0;

	public void unpackaging(ChannelBuffer ucb) throws Exception {
		id = ucb.readInt();
		owner = new Hero();
		owner.unpackagingBasic(ucb);
		// A flag of 1 means a bidder record follows; any other value leaves bidder null and no
		// bidder bytes are read.
		if (ucb.readInt() == 1) {
			bidder = new Hero();
			bidder.unpackagingBasic(ucb);
		}
		basePrice = ucb.readInt();
		currentPrice = ucb.readInt();
		timeRemain = ucb.readInt();

		// Stamps the local clock at decode time, so timeRemain can be read against when this data
		// arrived.
		setLastShowTime(System.currentTimeMillis());
	}

	public static Auction createFromBuffer(ChannelBuffer ucb) throws Exception {
		Auction auction = null;
		// Type 2 decodes as an item auction and type 3 as a unit auction; the chosen object then
		// reads the rest of the buffer.
		int type = ucb.readInt();
		if (type == 2) {
			auction = new AuctionItemData();
		} else if (type == 3) {
			auction = new AuctionUnit();
		}
		auction.unpackaging(ucb);
		return auction;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(int basePrice) {
		this.basePrice = basePrice;
	}

	public int getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(int currentPrice) {
		this.currentPrice = currentPrice;
	}

	public int getTimeRemain() {
		return timeRemain;
	}

	public void setTimeRemain(int timeRemain) {
		this.timeRemain = timeRemain;
	}

	public long getLastShowTime() {
		return lastShowTime;
	}

	public void setLastShowTime(long lastShowTime) {
		this.lastShowTime = lastShowTime;
	}

	public Hero getOwner() {
		return owner;
	}

	public void setOwner(Hero owner) {
		this.owner = owner;
	}

	public Hero getBidder() {
		return bidder;
	}

	public void setBidder(Hero bidder) {
		this.bidder = bidder;
	}

}
