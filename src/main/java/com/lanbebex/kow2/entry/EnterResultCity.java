/*
 * Decoded reply for entering a city. After the shared fields, it records the city as the current
 * hero's location and reads the city's entry list and current gold cost. It then reads an optional
 * poster, made of a hero, a poster string and a remaining time, which is present only when the
 * poster hero id is non-zero.
 */
package com.lanbebex.kow2.entry;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class EnterResultCity extends EnterResult {

	
	private Hero posterHero = null;
	private String poster = "";
	private int posterRemainTime = 0;
	
	private int currentGoldCost = 0;
	
	private ArrayList<Entry> entryList = new ArrayList<Entry>();
	
	public EnterResultCity() {
		super();
		
		setType(EnterResult.ENTER_TYPE_CITY);

	}
	
	public void unpackaging(ChannelBuffer b) throws Exception {
		super.unpackaging(b);
		
		// Writes into the global current hero while decoding, so unpackaging has this side effect
		// even if the result is later discarded.
		GameData.currentHero.setCurrentLocationId(getId());
		
		int num = b.readInt();
		// Clearing first makes a repeat unpackaging replace the list instead of appending to it. A
		// count of zero leaves the list empty.
		entryList.clear();
		for (int i = 0;i < num;i++) {
			Entry entry = new Entry();
			entry.unpackaging(b);

			entryList.add(entry);
		}
		
		currentGoldCost = b.readInt();
		
		// a non-zero hero id means a poster follows
		int posterID = b.readInt();
		// When the id is 0, nothing more is read, and the poster fields keep their prior values:
		// null, empty string and 0 on a new object.
		if (posterID != 0) {
			posterHero = new Hero();
			posterHero.unpackagingBasic(b);
			poster = Utils.getStringFromChannelBuffer(b);
			posterRemainTime = b.readInt();
		}
	}
	
	public Hero getPosterHero() {
		return posterHero;
	}
	
	public void setPosterHero(Hero posterHero) {
		this.posterHero = posterHero;
	}
	
	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public int getPosterRemainTime() {
		return posterRemainTime;
	}

	public void setPosterRemainTime(int posterRomainTime) {
		this.posterRemainTime = posterRomainTime;
	}

	public int getCurrentGoldCost() {
		return currentGoldCost;
	}

	public void setCurrentGoldCost(int currentGoldCost) {
		this.currentGoldCost = currentGoldCost;
	}

	public ArrayList<Entry> getEntryList() {
		return entryList;
	}

	public void setEntryList(ArrayList<Entry> entryList) {
		this.entryList = entryList;
	}
}
