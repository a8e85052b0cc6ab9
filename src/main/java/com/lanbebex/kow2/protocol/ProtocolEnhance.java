/*
 * Builds and parses request 30030, which merges a source equipment piece or unit into a target of
 * the same kind, chosen by type 2 or 3. The target and source of the chosen kind must both be set
 * before encoding, and their ids are written target first. On 20001 the reply updates silver,
 * stores a result int, gives the target a new enhance bonus looked up by id, and removes the
 * source from the hero's list. The hero's enhance counter for that kind also goes up by one.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.EquipmentEnhanceBonus;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.UnitEnhanceBonus;
import com.lanbebex.kow2.data.item.EquipmentData;
import com.lanbebex.kow2.data.unit.Unit;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolEnhance extends Protocol 
{
	
	/**
	 * 2 selects the equipment fields and 3 the unit fields; the two fields of the unused kind are
	 * never dereferenced and can stay null.
	 */
	private int type = 0;
	
	private EquipmentData targetEquipemtData = null;
	private Unit targetUnit = null;
	
	private EquipmentData sourceEquipemtData = null;
	private Unit sourceUnit = null;
	
	/**
	 * Raw int taken from a 20001 reply; this class does not interpret it, and callers read it
	 * through getResult.
	 */
	private int result = 0;
	
	public ProtocolEnhance()
	{
		setId(30030);
	}

	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception 
	{
		requestBuffer.writeInt(30030);
		requestBuffer.writeInt(type);
		
		if (type == 2) {
			requestBuffer.writeInt(targetEquipemtData.getId());
			requestBuffer.writeInt(sourceEquipemtData.getId());
		}
		else if (type == 3) {
			requestBuffer.writeInt(targetUnit.getId());
			requestBuffer.writeInt(sourceUnit.getId());
		}
	}

	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception 
	{
		int requestId = responseBuffer.readInt();
		if (requestId == 30030) 
		{
			setProcessResult(responseBuffer.readInt());

			if (getProcessResult() == 20001) 
			{
				// The read order is silver, then result, then bonus id; reordering these reads
				// would misalign every field after them.
				GameData.currentHero.setSilver(responseBuffer.readInt());
				result = responseBuffer.readInt();
				if (type == 2) 
				{
					targetEquipemtData.setEnhanceBonus(EquipmentEnhanceBonus.getById(responseBuffer.readInt()));
					// The source is removed from the hero's equipment list after the merge, so it
					// should be the object taken from that list for the removal to match it.
					GameData.currentHero.getEquipmentDataList().remove(sourceEquipemtData);
					GameData.currentHero.setEnhanceEquipmentTimes(GameData.currentHero.getEnhanceEquipmentTimes() + 1);
				}
				else if (type == 3) 
				{
					targetUnit.setEnhanceBonus(UnitEnhanceBonus.getById(responseBuffer.readInt()));
					GameData.currentHero.getUnitList().remove(sourceUnit);
					GameData.currentHero.setEnhanceUnitTimes(GameData.currentHero.getEnhanceUnitTimes() + 1);
				}
			}
			else 
			{
				setFailedReason(responseBuffer.readInt());
				
				// For 20011, 20010 and 20023 nothing past the reason is read. 20020 carries new
				// silver, and 20009 a full resync of items or units chosen by type.
				if (getFailedReason() == 20011) 
				{
					
				}
				else if (getFailedReason() == 20010) 
				{
					
				}
				else if (getFailedReason() == 20020) 
				{
					GameData.currentHero.setSilver(responseBuffer.readInt());
				}
				else if (getFailedReason() == 20023) 
				{
					
				}
				else if (getFailedReason() == 20009) 
				{
					if (type == 2) {
						GameData.currentHero.unpackagingAllItemData(responseBuffer);
					}
					else if (type == 3) {
						GameData.currentHero.unpackagingAllUnits(responseBuffer);
					}
				}
			}
		}
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public EquipmentData getTargetEquipemtData() {
		return targetEquipemtData;
	}

	public void setTargetEquipemtData(EquipmentData targetEquipemtData) {
		this.targetEquipemtData = targetEquipemtData;
	}

	public Unit getTargetUnit() {
		return targetUnit;
	}

	public void setTargetUnit(Unit targetUnit) {
		this.targetUnit = targetUnit;
	}

	public EquipmentData getSourceEquipemtData() {
		return sourceEquipemtData;
	}

	public void setSourceEquipemtData(EquipmentData sourceEquipemtData) {
		this.sourceEquipemtData = sourceEquipemtData;
	}

	public Unit getSourceUnit() {
		return sourceUnit;
	}

	public void setSourceUnit(Unit sourceUnit) {
		this.sourceUnit = sourceUnit;
	}

}
