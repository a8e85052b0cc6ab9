/*
 * Requests a bank upgrade with the bare id 30010. A success returns the hero's gold followed by
 * the new deposit maximum. Failure reason 20017 returns only the current gold, which is stored so
 * that the local balance matches the server.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolUpgradeBank extends Protocol {
	@Override
	public void encodeRequest(ChannelBuffer cb) throws Exception {
		cb.writeInt(30010);
	}

	@Override
	public void decodeResponse(ChannelBuffer cb) throws Exception {
		int protocolId = cb.readInt();
		if (protocolId == 30010) {
			setProcessResult(cb.readInt());

			if (getProcessResult() == 20001) {
				GameData.currentHero.setGold(cb.readInt()) ;
				GameData.currentHero.setDepositMax(cb.readInt()) ;
			} else {
				setFailedReason(cb.readInt());
				if (getFailedReason() == 20017) {
					GameData.currentHero.setGold(cb.readInt()) ;
				}
			}
		}

	}

	public ProtocolUpgradeBank() {
		setId(30010);
	}
}
