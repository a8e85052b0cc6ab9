/*
 * Holds a hero's team as a list of combat-unit slots in which null marks an empty slot. The
 * constructor creates six empty slots; addCombatUnit fills the first free one or a given index,
 * while removeUnit and reset null slots out without changing the list size. unpackaging rebuilds
 * the list from a network buffer keeping empty slots, whereas unpackagingCombat keeps only present
 * units, so list index then no longer equals slot. getTotalLeadership sums quantity times each
 * unit class's leadership requirement.
 */
package com.lanbebex.kow2.data.unit;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class CombatTeam
{
	public static final int QUEST_MODE_NONE = 0;
	public static final int QUEST_MODE_MAIN_QUEST = 1;
	public static final int QUEST_MODE_SIDE_QUEST = 2;

	/**
	 * Starts at -1, outside the quest mode constants, and changes only through setMode.
	 */
	private int mode = -1;
	private Hero ownerHero = null;
	private int leaderShip = 0;
	private ArrayList<CombatUnit> combatUnitList = new ArrayList<CombatUnit>();

	/**
	 * Six preset slots let addCombatUnit(unit, index) work for indexes 0 to 5; set beyond the list
	 * size throws.
	 */
	public CombatTeam()
	{
		for( int i = 0; i < 6; i++ )
		{
			combatUnitList.add( null );
		}
	}

	/**
	 * Format: basic hero data, leadership int, slot count, then per slot a flag int where 1 is
	 * followed by a unit class id and anything else is an empty slot.
	 */
	public void unpackaging( ChannelBuffer data ) throws Exception
	{
		ownerHero = new Hero();
		ownerHero.unpackagingBasic( data );
		leaderShip = data.readInt();

		int size = data.readInt();
		combatUnitList.clear();

		for ( int i = 0; i < size; i++ )
		{
			if ( data.readInt() == 1 )
			{
				CombatUnit combatUnit = new CombatUnit();
				combatUnit.unpackagingTeamMember( data );
				combatUnitList.add( combatUnit );
			}
			else
			{
				combatUnitList.add( null );
			}
		}
	}

	public void unpackagingCombat( ChannelBuffer data ) throws Exception
	{
		// When the flag is not 1 the previous owner hero is kept.
		if ( data.readInt() == 1 ) // hero
		{
			ownerHero = new Hero();
			ownerHero.unpackagingBasic( data );
		}

		leaderShip = data.readInt();

		int size = data.readInt();
		combatUnitList.clear();

		for ( int i = 0; i < size; i++ )
		{
			// Absent entries are skipped, so a unit's position comes from its own slot id, not its
			// list index.
			if ( data.readInt() == 1 )
			{
				CombatUnit combatUnit = new CombatUnit();
				combatUnit.unpackagingCombat( data );
				combatUnitList.add( combatUnit );
			}
		}
	}

	public int getTotalLeadership()
	{
		int totalLeadership = 0;

		for ( CombatUnit combatUnit : combatUnitList )
		{
			if ( combatUnit != null )
			{
				// For example 10 units of a class requiring 3 add 30.
				totalLeadership += combatUnit.getQuantity() * combatUnit.getUnitClass().getLeadershipRequirement();
			}
		}

		return totalLeadership;
	}

	/**
	 * Clears each slot by its list index. set does not change the list size, so it is
	 * allowed during iteration.
	 */
	public void reset()
	{
		for ( int i = 0; i < combatUnitList.size(); i++ )
		{
			if ( combatUnitList.get( i ) != null )
			{
				combatUnitList.set( i, null );
			}
		}
	}

	/**
	 * Returns null when every slot is filled.
	 */
	public CombatUnit addCombatUnit( Unit unit )
	{
		int i = 0;

		for ( CombatUnit combatUnit : combatUnitList )
		{
			if ( combatUnit == null )
			{
				return addCombatUnit( unit, i );
			}

			i++;
		}

		return null;
	}

	/**
	 * The index must already exist in the list; quantity is overwritten with the unit's final
	 * quantity.
	 */
	public CombatUnit addCombatUnit( Unit unit, int combatId )
	{
		CombatUnit combatUnit = new CombatUnit( unit, combatId );
		combatUnit.setQuantity( unit.getFinalQuantity() );
		combatUnitList.set( combatId, combatUnit );

		return combatUnit;
	}

	/**
	 * Matches by unit id and clears only the first matching slot.
	 */
	public void removeUnit( Unit unit )
	{
		for ( int i = 0; i < combatUnitList.size(); i++ )
		{
			CombatUnit combatUnit = combatUnitList.get( i );
			if ( combatUnit != null && unit != null && combatUnit.getId() == unit.getId() )
			{
				combatUnitList.set( i, null );
				break;
			}
		}
	}

	/// getters and setters

	public ArrayList<CombatUnit> getCombatUnitList()
	{
		return combatUnitList;
	}

	public void setCombatUnitList( ArrayList<CombatUnit> combatUnitList )
	{
		this.combatUnitList = combatUnitList;
	}

	public Hero getOwnerHero()
	{
		return ownerHero;
	}

	public void setOwnerHero( Hero ownerHero )
	{
		this.ownerHero = ownerHero;
	}

	public int getLeaderShip()
	{
		return leaderShip;
	}

	public void setLeaderShip( int leaderShip )
	{
		this.leaderShip = leaderShip;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode( int mode )
	{
		this.mode = mode;
	}
}
