/*
 * Describes one unit placed in a team slot: unit id, class, slot index, vitality and quantity. It
 * is built either from a Unit, copying its values once, or by one of two decoders that read
 * different field sets from a network buffer.
 */
package com.lanbebex.kow2.data.unit;

import org.jboss.netty.buffer.ChannelBuffer;

public class CombatUnit
{
	private Unit unit = null;
	private int id = 0;
	private UnitClass unitClass = null;
	private int slotId = -1;
	private int vitality = 0;
	private int vitalityMax = 0;
	private int quantity = 0;

	public CombatUnit()
	{
	}

	/**
	 * Values are copied at construction, so later changes to the unit are seen only through
	 * getUnit.
	 */
	public CombatUnit( Unit unit, int slotId )
	{
		this.unit = unit;

		id = unit.getId();
		unitClass = unit.getUnitClass();
		this.slotId = slotId;
		quantity = unit.getQuantity();
	}

	/**
	 * Reads only the class id; id, slot, vitality and quantity keep their defaults.
	 */
	public void unpackagingTeamMember( ChannelBuffer data ) throws Exception
	{
		unitClass = UnitClass.getById( data.readInt() );
	}

	/**
	 * Reads in this fixed order: id, class id, max vitality, quantity, slot; current vitality is
	 * not read and stays as it was.
	 */
	public void unpackagingCombat( ChannelBuffer data ) throws Exception
	{
		id = data.readInt();

		unitClass = UnitClass.getById( data.readInt() );

		vitalityMax = data.readInt();

		quantity = data.readInt();
		slotId = data.readInt();
	}

	public void refresh()
	{
	}

	/// getters and setters

	public int getSlotId()
	{
		return slotId;
	}

	public void setSlotId( int combat_slot_index )
	{
		this.slotId = combat_slot_index;
	}

	public int getId()
	{
		return id;
	}

	public void setId( int unit_id )
	{
		this.id = unit_id;
	}

	public UnitClass getUnitClass()
	{
		return unitClass;
	}

	public void setUnitClass( UnitClass unit_class )
	{
		this.unitClass = unit_class;
	}

	public Unit getUnit()
	{
		return unit;
	}

	public void setUnit( Unit unit )
	{
		this.unit = unit;
	}

	public int getVitality()
	{
		return vitality;
	}

	public void setVitality( int fightVitality )
	{
		this.vitality = fightVitality;
	}

	public int getVitalityMax()
	{
		return vitalityMax;
	}

	public void setVitalityMax( int fightVitalityMax )
	{
		this.vitalityMax = fightVitalityMax;
	}

	public int getQuantity()
	{
		return quantity;
	}

	public void setQuantity( int quantity )
	{
		this.quantity = quantity;
	}
}
