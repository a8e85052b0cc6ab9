/*
 * Sends the site quest request as the bare id 35012 and decodes the reply. A success carries an
 * NPC combat team, prefixed by its mode, which is stored on GameData.currentHero. Failure reason
 * 20010 is followed by an EnterResult that is kept in adventureResult, which stays null for any
 * other outcome on a new instance.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.CombatTeam;
import com.lanbebex.kow2.entry.EnterResult;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolSiteQuestV3 extends Protocol {
	private EnterResult adventureResult = null;

	@Override
	public void encodeRequest(ChannelBuffer cb) throws Exception {
		cb.writeInt(35012);
	}

	@Override
	public void decodeResponse(ChannelBuffer cb) throws Exception {
		int protocolId = cb.readInt();
		if (protocolId == 35012) {
			setProcessResult(cb.readInt());

			if (getProcessResult() == 20001) {
				CombatTeam npcCombatTeam = new CombatTeam();
				npcCombatTeam.setMode(cb.readInt());
				npcCombatTeam.unpackagingCombat(cb);
				GameData.currentHero.setNpcCombatTeam(npcCombatTeam);
			} else {
				setFailedReason(cb.readInt());
				// Other failure reasons carry no extra data, and the rest of the buffer is left
				// unread.
				if (getFailedReason() == 20010) {
					adventureResult = EnterResult.unpackagingByType(cb);
				}

			}
		}

	}

	public ProtocolSiteQuestV3() {
		setId(35012);
	}

	public EnterResult getAdventureResult() {
		return adventureResult;
	}

	public void setAdventureResult(EnterResult adventureResult) {
		this.adventureResult = adventureResult;
	}

}
