/*
 * Requests the arena hall summary with a request that holds only the protocol id. When the result
 * is 20001, five ints follow: refresh time remaining, arena score, this week's PvP and PvE scores,
 * and a PvE combo. The three scores are kept here and also copied to GameData.currentHero, while
 * the combo goes only to the hero. Any other result is followed by one failure-reason int.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryArenaHall extends Protocol {
	private int refreshTimeRemain;
	private int arenaScore;
	private int pvpArenaScoreCurrentWeek;
	private int pveArenaScoreCurrentWeek;
		
	public ProtocolQueryArenaHall() {
		refreshTimeRemain = 0;
		arenaScore = 0;
		pvpArenaScoreCurrentWeek = 0;
		pveArenaScoreCurrentWeek = 0;

		// Set Protocol Id
		setId(30076);
	}
	
	@Override
	public void encodeRequest(ChannelBuffer buf) throws Exception {
		buf.writeInt(30076);
	}

	@Override
	public void decodeResponse(ChannelBuffer buf) throws Exception {
		// A response with a different leading id is left unread, so every field keeps its previous
		// value, which is zero after construction.
		int id = buf.readInt();
		if(id == 30076) {
			setProcessResult(buf.readInt());
			if(getProcessResult() == 20001) {
				
				// These reads must follow the response's field order; one misplaced read shifts
				// every later value.
				refreshTimeRemain = buf.readInt();
				arenaScore = buf.readInt();
				pvpArenaScoreCurrentWeek = buf.readInt();
				pveArenaScoreCurrentWeek = buf.readInt();
				GameData.currentHero.setArenaPveCombo(buf.readInt());
				
				GameData.currentHero.setArenaScore(arenaScore);
				GameData.currentHero.setPvpArenaScoreCurrentWeek(pvpArenaScoreCurrentWeek);
				GameData.currentHero.setPveArenaScoreCurrentWeek(pveArenaScoreCurrentWeek);
			}else {
				setFailedReason(buf.readInt());
				
				getFailedReason();
			}
		}
	}

	public int getRefreshTimeRemain() {
		return refreshTimeRemain;
	}

	public void setRefreshTimeRemain(int refreshTimeRemain) {
		this.refreshTimeRemain = refreshTimeRemain;
	}

	public int getArenaScore() {
		return arenaScore;
	}

	public void setArenaScore(int arenaScore) {
		this.arenaScore = arenaScore;
	}

	public int getPvpArenaScoreCurrentWeek() {
		return pvpArenaScoreCurrentWeek;
	}

	public void setPvpArenaScoreCurrentWeek(int pvpArenaScoreCurrentWeek) {
		this.pvpArenaScoreCurrentWeek = pvpArenaScoreCurrentWeek;
	}

	public int getPveArenaScoreCurrentWeek() {
		return pveArenaScoreCurrentWeek;
	}

	public void setPveArenaScoreCurrentWeek(int pveArenaScoreCurrentWeek) {
		this.pveArenaScoreCurrentWeek = pveArenaScoreCurrentWeek;
	}
}
