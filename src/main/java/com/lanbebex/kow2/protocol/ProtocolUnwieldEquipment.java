/*
 * Sends protocol id 30040 with the id of equipmentData, so setEquipmentData must be called before
 * encodeRequest. A successful reply has no body, and the hero's weapon, armor or ring is cleared
 * according to the slot id of the equipment behind equipmentData. On failure reason 20009 the
 * hero's whole item data is reread from the buffer.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.Equipment;
import com.lanbebex.kow2.data.item.EquipmentData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolUnwieldEquipment extends Protocol {
	private EquipmentData equipmentData = null;

	@Override
	public void encodeRequest(ChannelBuffer cb) throws Exception {
		cb.writeInt(30040);
		cb.writeInt(equipmentData.getId());
	}

	@Override
	public void decodeResponse(ChannelBuffer cb) throws Exception {
		int protocolId = cb.readInt();
		if (protocolId == 30040) {
			setProcessResult(cb.readInt());

			if (getProcessResult() == 20001) {
				// The cast requires that the item behind equipmentData is an Equipment, and a slot
				// id other than 0, 1 or 2 clears nothing.
				Equipment equipment = (Equipment) equipmentData.getItem();
				
				// slot 0: weapon, 1: armor, 2: ring
				if (equipment.getSlotId() == 0) {
					GameData.currentHero.setWeapon(null);
				} else if (equipment.getSlotId() == 1) {
					GameData.currentHero.setArmor(null);
				} else if (equipment.getSlotId() == 2) {
					GameData.currentHero.setRing(null);
				} 
			} else {
				setFailedReason(cb.readInt());
				if (getFailedReason() == 20009) {
					GameData.currentHero.unpackagingAllItemData(cb);
				}
			}
		}

	}

	public EquipmentData getEquipmentData() {
		return equipmentData;
	}

	public void setEquipmentData(EquipmentData equipmentData) {
		this.equipmentData = equipmentData;
	}

	public ProtocolUnwieldEquipment() {
		setId(30040);
	}

}
