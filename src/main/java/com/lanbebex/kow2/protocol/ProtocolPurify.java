/*
 * Removes the enchantment from either an equipment item or a unit, chosen by type: 2 sends the
 * equipment's id, 3 the unit's, and any other value sends only the type. The same type steers the
 * reply. On result 20001 or failed reason 20019, the local enchant bonus or enchant skill is set
 * to null and the gold total is read. Reason 20017 updates gold alone, and 20009 reloads all items
 * or all units.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.EquipmentData;
import com.lanbebex.kow2.data.unit.Unit;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolPurify extends Protocol {

	/**
	 * type and the matching equipmentData or unit must be set before encoding and left unchanged
	 * until the reply is decoded, because decodeResponse branches on them again.
	 */
	private int type = 0;
	private EquipmentData equipmentData = null;
	private Unit unit = null;
	
	public ProtocolPurify(){
		setId(30079);
	}

	@Override
	public void encodeRequest(ChannelBuffer buffer) throws Exception {
		
		buffer.writeInt(30079);
		buffer.writeInt(type);
		
		if(type == 2){
			buffer.writeInt(equipmentData.getId());
		}
		else if(type == 3){
			buffer.writeInt(unit.getId());
		}
	}

	@Override
	public void decodeResponse(ChannelBuffer buffer) throws Exception {
		
		ChannelBuffer responseBuf = buffer;
		
		final int CHECK_NUM = responseBuf.readInt();
		
		if(CHECK_NUM == 30079){
			setProcessResult(responseBuf.readInt());

			if(getProcessResult() == 20001){
				if(type == 2){
					equipmentData.setEnchantBonus(null);
				}
				else if(type == 3){
					unit.setEnchantSkill(null);
				}
				GameData.currentHero.setGold(responseBuf.readInt());
			}
			else{
				setFailedReason(responseBuf.readInt());

				if(getFailedReason() == 20019){
					if(type == 2){
						equipmentData.setEnchantBonus(null);
					}
					else if(type == 3){
						unit.setEnchantSkill(null);
					}
					GameData.currentHero.setGold(responseBuf.readInt());
				}
				else if(getFailedReason() == 20017){
					GameData.currentHero.setGold(responseBuf.readInt());
				}
				else if(getFailedReason() == 20009){
					
					if(type == 2){
						GameData.currentHero.unpackagingAllItemData(responseBuf);
					}
					else if(type == 3){
						GameData.currentHero.unpackagingAllUnits(responseBuf);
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


	
}
