package com.lanbebex.kow2.data.item;

import org.xml.sax.Attributes;

/**
 * A misc item parsed from XML attributes. Its type code is 2. Level and race are set by the unit
 * class that names this item as its clone material.
 */
public class Misc extends Item {

	private int level = 0;
	private int race = 0;

	public Misc(Attributes attr) {
		super(attr);
		setType(TYPE_MISC);
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setRace(int race) {
		this.race = race;
	}

}
