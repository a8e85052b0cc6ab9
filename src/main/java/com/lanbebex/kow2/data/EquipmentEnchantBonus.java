/*
 * An enchantment bonus: a StatusBonus plus a rate and the UnitClass it applies to, built either
 * from XML attributes or from the network.
 */
package com.lanbebex.kow2.data;

import com.lanbebex.kow2.data.unit.UnitClass;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;

public class EquipmentEnchantBonus extends StatusBonus {
	
	private int 			rate = 0;
	private UnitClass		unitClass = null;
	
	public EquipmentEnchantBonus() {
		
	}
	
	public EquipmentEnchantBonus(int rate, UnitClass unitClass) {
		setRate(rate);
		setUnitClass(unitClass);
	}
	
	/**
	 * Only rate and unit_class_id are read, each matched by qualified or local name; the inherited
	 * StatusBonus fields keep their defaults.
	 */
	public EquipmentEnchantBonus(Attributes attributes) {
		for (int i = 0; i < attributes.getLength(); i++) {
			if(attributes.getQName(i).equals("rate") || attributes.getLocalName(i).equals("rate")) {
				setRate(Integer.parseInt(attributes.getValue(i)));
			} else if (attributes.getQName(i).equals("unit_class_id") || attributes.getLocalName(i).equals("unit_class_id")) {
				setUnitClass(UnitClass.getById(Integer.parseInt(attributes.getValue(i))));
			}
		}	
	}
	
	/**
	 * rate is in tenths of a percent, so 35 gives 3.5 and formats as +3.5%.
	 */
	public String getRateStr() {
		return "+" + String.format("%.1f%%", rate / 10f);
	}
	
	/**
	 * Wire order is the rate, then the unit class id resolved through UnitClass.getById.
	 */
	public void unpackaging(ChannelBuffer buffer) throws Exception {
		setRate(buffer.readInt());
		setUnitClass(UnitClass.getById(buffer.readInt()));
	}
	
	
	
	public int getRate() {
		return rate;
	}
	public void setRate(int rate) {
		this.rate = rate;
	}
	public UnitClass getUnitClass() {
		return unitClass;
	}
	public void setUnitClass(UnitClass unitClass) {
		this.unitClass = unitClass;
	}

	
}
