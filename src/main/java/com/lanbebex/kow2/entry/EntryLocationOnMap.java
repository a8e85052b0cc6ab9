package com.lanbebex.kow2.entry;

import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * One enterable location on the world map. The param is the location id; level is the hero level
 * that unlocks it; the position is relative to the map, 0 to 1 on each axis.
 */
public class EntryLocationOnMap extends Entry {
	private int id = -1;
	private int level = 0;
	private float positionX = 0;
	private float positionY = 0;
	// Set once the location has been announced as open; kept on the client only.
	private boolean isOpen = false;

	/**
	 * Wire order is id, then param, text and image as in Entry, then level and the position as
	 * per-mille ints (500 is the middle of the map). The hero must be decoded first: locations
	 * already within its level count as announced.
	 */
	public void unpackaging(ChannelBuffer b) throws Exception {
		id = b.readInt();
		super.unpackaging(b);
		level = b.readInt();
		positionX = b.readInt() / 1000f;
		positionY = b.readInt() / 1000f;
		isOpen = GameData.currentHero.getLevel() >= level;
	}

	public int getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public float getPositionX() {
		return positionX;
	}

	public float getPositionY() {
		return positionY;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
}
