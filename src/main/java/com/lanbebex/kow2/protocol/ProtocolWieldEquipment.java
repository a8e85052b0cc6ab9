/*
 * Asks the server to wield the equipment in equipmentData, sending protocol id 30039 and its id,
 * so setEquipmentData must be called first. A success carries no body. Failure reason 20022
 * returns the hero's level and exp, and reason 20009 returns the hero's full item data; both are
 * written to GameData.currentHero.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.EquipmentData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolWieldEquipment extends Protocol {
	private EquipmentData equipmentData = null;

	@Override
	public void encodeRequest(ChannelBuffer cb) throws Exception {
		cb.writeInt(30039);
		cb.writeInt(equipmentData.getId());
	}

	@Override
	public void decodeResponse(ChannelBuffer cb) throws Exception {
		int protocolId = cb.readInt();
		if (protocolId == 30039) {
			setProcessResult(cb.readInt());

			if (getProcessResult() != 20001) {
				setFailedReason(cb.readInt());
				if (getFailedReason() == 20022) {
					// Level comes before exp on the wire, so this read order must be kept.
					GameData.currentHero.setLevel(cb.readInt()) ;
					GameData.currentHero.setExp(cb.readInt()) ;
				} else if (getFailedReason() == 20009) {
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

	public ProtocolWieldEquipment() {
		setId(30039);
	}

}
