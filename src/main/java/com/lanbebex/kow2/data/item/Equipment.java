/*
 * Equipment item definition built from XML element attributes. The base Item constructor handles
 * the shared attributes, and this class marks the kind as 0 and reads the slot, the progress
 * maximum and the race. The status bonus is not read from the attributes and changes only through
 * its setter.
 */
package com.lanbebex.kow2.data.item;

import com.lanbebex.kow2.data.StatusBonus;

import org.xml.sax.Attributes;

public class Equipment extends Item {

	public static final int SLOT_WEAPON = 0;
	public static final int SLOT_ARMOR = 1;
	public static final int SLOT_RING = 2;

	/**
	 * Race and slot stay at -1 when their attribute is absent.
	 */
	private int race = -1;
	private int slotId = -1;
	private int progressMax = 0;
	private StatusBonus statusBonus = null;


	public Equipment(Attributes attr) {

		super(attr);
		setType(0);


		// Attributes are matched by qualified or local name, so either parser mode finds them.
		for(int i = 0; i < attr.getLength(); i++) {
			if(attr.getQName(i).equals("slot_id") || attr.getLocalName(i).equals("slot_id")) {
				// The slot name is mapped to a constant: "weapon" gives 0, "armor" gives 1 and
				// "ring" gives 2; any other text leaves slotId at -1.
				String tempSlotId = attr.getValue("slot_id");
				if(tempSlotId.equals("weapon")) {
					slotId = SLOT_WEAPON;
				}
				else if(tempSlotId.equals("armor")) {
					slotId = SLOT_ARMOR;
				}
				else if(tempSlotId.equals("ring")) {
					slotId = SLOT_RING;
				}
			}
			else if(attr.getQName(i).equals("progress_max") || attr.getLocalName(i).equals("progress_max")) {
				// A non-numeric progress_max makes parseInt throw, which stops construction.
				setProgressMax(Integer.parseInt(attr.getValue(i)));
			}
			else if(attr.getQName(i).equals("race") || attr.getLocalName(i).equals("race")) {
				race = Integer.parseInt(attr.getValue(i));
			}
		}
	}

	public int getSlotId() {
		return slotId;
	}
	public void setSlotId(int slotId) {
		this.slotId = slotId;
	}
	public int getProgressMax() {
		return progressMax;
	}
	public void setProgressMax(int progressMax) {
		this.progressMax = progressMax;
	}
	public StatusBonus getStatusBonus() {
		return statusBonus;
	}
	public void setStatusBonus(StatusBonus statusBonus) {
		this.statusBonus = statusBonus;
	}

	public int getRace() {
		return race;
	}

	public void setRace(int race) {
		this.race = race;
	}
}
