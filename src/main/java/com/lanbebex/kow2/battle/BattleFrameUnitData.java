/*
 * Decodes one combat unit's state for a round: an int id, then three groups with the same layout
 * for the left side, the right side and the round end. Each group is a vitality short, a quantity
 * short, a byte count and that many status bytes, which are codes like those mapped in
 * BattleStatus.
 */
package com.lanbebex.kow2.battle;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class BattleFrameUnitData {
	
	private int combatUnitId = 0;
	private short vitalityOnLeftSide = 0;
	private short quantityOnLeftSide = 0;
	private ArrayList<Byte> statusOnLeftSideList = new ArrayList<Byte>();
	private short vitalityOnRightSide = 0;
	private short quantityOnRightSide = 0;
	private ArrayList<Byte> statusOnRightSideList = new ArrayList<Byte>();
	private short vitalityOnRoundEnd = 0;
	private short quantityOnRoundEnd = 0;
	private ArrayList<Byte> statusOnRoundEndList = new ArrayList<Byte>();
	
	/**
	 * Reads must follow the sender's field order exactly, since nothing marks field boundaries.
	 * Size is 4 + 3 * 5 bytes plus one byte per status: 19 with no statuses, 22 with one status in
	 * each group.
	 */
	public void unPackaging(ChannelBuffer buffer) throws Exception {
		
		combatUnitId = buffer.readInt();
		vitalityOnLeftSide = buffer.readShort();
		quantityOnLeftSide = buffer.readShort();
		// The count is a signed byte, so a list holds at most 127 statuses; a negative count adds
		// none.
		byte statusOnLeftSideCount = buffer.readByte();
		// Clearing first lets a reused object replace its statuses rather than append to them.
		statusOnLeftSideList.clear();
		for (int i = 0; i < statusOnLeftSideCount; i++) {
			statusOnLeftSideList.add(buffer.readByte());
		}
		
		vitalityOnRightSide = buffer.readShort();
		quantityOnRightSide = buffer.readShort(); 
		byte statusOnRightSideCount = buffer.readByte();
		statusOnRightSideList.clear();
		for (int i = 0; i < statusOnRightSideCount; i++) {
			statusOnRightSideList.add(buffer.readByte());
		}
		
		vitalityOnRoundEnd = buffer.readShort();
		quantityOnRoundEnd = buffer.readShort();
		byte statusOnRoundEndCount = buffer.readByte();
		statusOnRoundEndList.clear();
		for (int i = 0; i < statusOnRoundEndCount; i++) {
			statusOnRoundEndList.add(buffer.readByte());
		}
		
	}
	
	public int getCombatUnitId()
	{
		return combatUnitId;
	}
	
	public void setCombatUnitId(int combatUnitId)
	{
		this.combatUnitId = combatUnitId;
	}
	
	/**
	 * Returns the live list, so changes by the caller show up in this object.
	 */
	public ArrayList<Byte> getStatusOnLeftSideList()
	{
		return statusOnLeftSideList;
	}
	
	public ArrayList<Byte> getStatusOnRightSideList()
	{
		return statusOnRightSideList;
	}
	
	public ArrayList<Byte> getStatusOnRoundEndList()
	{
		return statusOnRoundEndList;
	}

	public short getQuantityOnLeftSide()
	{
		return quantityOnLeftSide;
	}

	public void setQuantityOnLeftSide(short quantityOnLeftSide)
	{
		this.quantityOnLeftSide = quantityOnLeftSide;
	}

	public short getQuantityOnRightSide()
	{
		return quantityOnRightSide;
	}

	public void setQuantityOnRightSide(short quantityOnRightSide)
	{
		this.quantityOnRightSide = quantityOnRightSide;
	}

	public short getQuantityOnRoundEnd()
	{
		return quantityOnRoundEnd;
	}

	public void setQuantityOnRoundEnd(short quantityOnRoundEnd)
	{
		this.quantityOnRoundEnd = quantityOnRoundEnd;
	}

	public short getVitalityOnLeftSide()
	{
		return vitalityOnLeftSide;
	}

	public void setVitalityOnLeftSide(short vitalityOnLeftSide)
	{
		this.vitalityOnLeftSide = vitalityOnLeftSide;
	}

	public short getVitalityOnRightSide()
	{
		return vitalityOnRightSide;
	}

	public void setVitalityOnRightSide(short vitalityOnRightSide)
	{
		this.vitalityOnRightSide = vitalityOnRightSide;
	}

	public short getVitalityOnRoundEnd()
	{
		return vitalityOnRoundEnd;
	}

	public void setVitalityOnRoundEnd(short vitalityOnRoundEnd)
	{
		this.vitalityOnRoundEnd = vitalityOnRoundEnd;
	}
}
