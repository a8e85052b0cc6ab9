/*
 * Sends the desired combat team lineup under protocol id 30045 as exactly six unit ids, one for
 * each slot. A successful reply has no body. On failure reason 20009 the hero's full unit list is
 * reread so that the local units match the server.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Unit;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolUpdateCombatTeam extends Protocol {

	/**
	 * Sized at six because encodeRequest indexes slots 0 to 5, so an array passed to
	 * setCloneUnitEquippedArray needs at least six entries.
	 */
	private Unit[] cloneUnitEquippedArray = new Unit[6];

	@Override
	public void encodeRequest(ChannelBuffer cb) throws Exception {
		cb.writeInt(30045);

		// empty slots are sent as -1
		for (int i = 0; i < 6; i++) {
			// For example, units with ids 12 and 40 in slots 0 and 3 are written as 12, -1, -1,
			// 40, -1, -1.
			if (cloneUnitEquippedArray[i] == null) {
				cb.writeInt(-1);
			} else {
				cb.writeInt(cloneUnitEquippedArray[i].getId());
			}
		}
	}

	@Override
	public void decodeResponse(ChannelBuffer cb) throws Exception {
		int protocolId = cb.readInt();
		if (protocolId == 30045) {
			setProcessResult(cb.readInt());
			if (getProcessResult() != 20001) {
				setFailedReason(cb.readInt());
				if (getFailedReason() == 20009) {
					GameData.currentHero.unpackagingAllUnits(cb);
				}
			}
		}
	}

	public Unit[] getCloneUnitEquippedArray() {
		return cloneUnitEquippedArray;
	}

	public void setCloneUnitEquippedArray(Unit[] cloneUnitEquippedArray) {
		this.cloneUnitEquippedArray = cloneUnitEquippedArray;
	}

	public ProtocolUpdateCombatTeam() {
		setId(30045);
	}

}
