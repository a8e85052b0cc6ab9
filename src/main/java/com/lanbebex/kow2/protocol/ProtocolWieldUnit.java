/*
 * Asks the server to wield the unit whose id is in unitId, sending protocol id 30041 and that id.
 * A success returns the slot the unit was placed in, which is kept in slotId. Failure reason 20022
 * refreshes the hero's level and exp, and reason 20009 rereads the hero's full unit list.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolWieldUnit extends Protocol {
	
	private int unitId = 0;
	
	/**
	 * Stays -1 until a successful reply sets it, and it is not sent in the request.
	 */
	private int slotId = -1 ;

	@Override
	public void encodeRequest(ChannelBuffer cb) throws Exception {
		cb.writeInt(30041);

		cb.writeInt(unitId);
	}

	@Override
	public void decodeResponse(ChannelBuffer cb) throws Exception {
		int protocolId = cb.readInt();
		if (protocolId == 30041) {
			setProcessResult(cb.readInt());
			if (getProcessResult() == 20001) {
				slotId = cb.readInt() ; 
			} else {
				setFailedReason(cb.readInt());
				
				if(getFailedReason() == 20022) {
					GameData.currentHero.setLevel(cb.readInt()) ;
					GameData.currentHero.setExp(cb.readInt()) ;
				} else if(getFailedReason() == 20009) {
					GameData.currentHero.unpackagingAllUnits(cb);
				}
			}
		}
	}

	public int getSlotId() {
		return slotId;
	}

	public void setSlotId(int slotId) {
		this.slotId = slotId;
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public ProtocolWieldUnit() {
		setId(30041);
	}

}
