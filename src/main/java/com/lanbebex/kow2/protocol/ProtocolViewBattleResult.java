/*
 * Fetches a stored battle result: the request is protocol id 30110 followed by battleResultId, and
 * a successful reply is decoded into a new BattleResult that is returned by getBattleResult. A
 * failed reply yields only the failure reason and leaves battleResult as it was, which is null on
 * a new instance.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.battle.BattleResult;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolViewBattleResult extends Protocol {
	private BattleResult battleResult = null;

	private int battleResultId = 0;

	@Override
	public void encodeRequest(ChannelBuffer cb) throws Exception {
		cb.writeInt(30110);

		cb.writeInt(battleResultId);
	}

	@Override
	public void decodeResponse(ChannelBuffer cb) throws Exception {
		int protocolId = cb.readInt();
		if (protocolId == 30110) {
			setProcessResult(cb.readInt());
			if (getProcessResult() == 20001) {
				// A new object is made for each reply, so a result that getBattleResult returned
				// earlier is not modified.
				battleResult = new BattleResult();
				
				battleResult.unpackaging(cb);
			} else {
				setFailedReason(cb.readInt());
			}
		}
	}

	public BattleResult getBattleResult() {
		return battleResult;
	}

	public void setBattleResult(BattleResult battleResult) {
		this.battleResult = battleResult;
	}

	public int getBattleResultId() {
		return battleResultId;
	}

	public void setBattleResultId(int battleResultId) {
		this.battleResultId = battleResultId;
	}

	public ProtocolViewBattleResult() {
		setId(30110);
	}

}
