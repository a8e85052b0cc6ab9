/*
 * Builds and parses request 30029, which enchants either one piece of equipment or one unit,
 * chosen by type. The caller sets type and the matching target before encoding, and the same
 * instance then decodes the reply. On 20001 the reply's enchant data goes into that target, and
 * the current hero's enchant counter and silver are updated on GameData.currentHero. Other results
 * are read according to their failure reason, and reason 20022 leaves a level that callers read
 * through getLevel.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.EquipmentEnchantBonus;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.EquipmentData;
import com.lanbebex.kow2.data.unit.Unit;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolEnchant extends Protocol 
{
	
	private int type = 0; // 2 - equipment  3 - unit
	private EquipmentData equipmentData = null;
	private Unit unit = null;
	
	// level sent back by the server when the enchant fails with 20022
	private int level = 0;
	 
	public ProtocolEnchant()
	{
		setId(30029);
	}

	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception 
	{
		requestBuffer.writeInt(30029);
		requestBuffer.writeInt(type);
		
		// A type other than 2 or 3 sends only the id and the type, and neither target is touched,
		// so the field for the unused kind can stay null.
		if (type == 2) {
			requestBuffer.writeInt(equipmentData.getId());
		}
		else if (type == 3) {
			requestBuffer.writeInt(unit.getId());
		}
	}

	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception 
	{
		// The reply starts with the request id; a reply carrying any other id is skipped whole and
		// leaves the process result and failure reason unchanged.
		int requestId = responseBuffer.readInt();
		if (requestId == 30029) 
		{
			setProcessResult(responseBuffer.readInt());
			
			if (getProcessResult() == 20001) 
			{
				// The bonus or unit block is read before the trailing silver int, so this order
				// must match the reply layout; a type other than 2 or 3 reads silver straight
				// away.
				if (type == 2) {
					EquipmentEnchantBonus equipmentEnchantBonus = new EquipmentEnchantBonus();
					equipmentEnchantBonus.unpackaging(responseBuffer);
					equipmentData.setEnchantBonus(equipmentEnchantBonus);
					GameData.currentHero.setEnchantEquipmentTimes(GameData.currentHero.getEnchantEquipmentTimes() + 1);
				}
				else if (type == 3) {
					unit.unpackagingEnchant(responseBuffer);
					GameData.currentHero.setEnchantUnitTimes(GameData.currentHero.getEnchantUnitTimes() + 1);
				}
				
				GameData.currentHero.setSilver(responseBuffer.readInt());
			}
			else 
			{
				setFailedReason(responseBuffer.readInt());
				// 20019 and 20020 both carry the hero's new silver total, while 20009 is followed
				// by a full resync of items or units, depending on type.
				if (getFailedReason() == 20019) 
				{
					GameData.currentHero.setSilver(responseBuffer.readInt());
				}
				else if (getFailedReason() == 20020) 
				{
					GameData.currentHero.setSilver(responseBuffer.readInt());
				}
				else if (getFailedReason() == 20022) 
				{
					level = responseBuffer.readInt();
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

	public EquipmentData getEquipmentData() {
		return equipmentData;
	}

	public void setEquipmentData(EquipmentData equipmentData) {
		this.equipmentData = equipmentData;
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
