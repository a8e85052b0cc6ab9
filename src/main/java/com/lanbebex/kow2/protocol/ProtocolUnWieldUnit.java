/*
 * Asks the server to unwield the unit whose id is held in unitId, sending protocol id 30042
 * followed by that id. A successful reply carries nothing more. On failure reason 20009 the reply
 * holds the hero's full unit list, which replaces the local copy through unpackagingAllUnits.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolUnWieldUnit extends Protocol {

	private int unitId = 0;

	@Override
	public void encodeRequest(ChannelBuffer cb) throws Exception {
		cb.writeInt(30042);

		cb.writeInt(unitId);
	}

	@Override
	public void decodeResponse(ChannelBuffer cb) throws Exception {
		int protocolId = cb.readInt();
		if (protocolId == 30042) {
			setProcessResult(cb.readInt());
			if (getProcessResult() != 20001) {
				setFailedReason(cb.readInt());

				if (getFailedReason() == 20009) {
					GameData.currentHero.unpackagingAllUnits(cb);
				}
			}
		}
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public ProtocolUnWieldUnit() {
		setId(30042);
	}

}
