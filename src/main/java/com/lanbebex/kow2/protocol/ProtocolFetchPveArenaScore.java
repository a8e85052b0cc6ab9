/*
 * Requests 30111, whose payload is only its id, and on 20001 reads the arena score followed by the
 * current-week PvE arena score. The arena score is copied onto GameData.currentHero and the hero's
 * PvE combo is reset to 0. The weekly score is kept only on this object for callers.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolFetchPveArenaScore extends Protocol 
{
	private int arenaScore = 0;
	private int pveArenaScoreCurrentWeek = 0;
	
	public ProtocolFetchPveArenaScore()
	{
		setId(30111);
	}

	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception 
	{
		requestBuffer.writeInt(30111);
	}

	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception 
	{
		int requestId = responseBuffer.readInt();
		if (requestId == 30111) 
		{
			setProcessResult(responseBuffer.readInt());
			
			if (getProcessResult() == 20001) 
			{
				arenaScore = responseBuffer.readInt();
				pveArenaScoreCurrentWeek = responseBuffer.readInt();
				GameData.currentHero.setArenaScore(arenaScore);
				// The combo is cleared on every 20001 reply, whatever score values were read.
				GameData.currentHero.setArenaPveCombo(0);
			}
			else
			{
				setFailedReason(responseBuffer.readInt());
			}
		}
	}

	public int getArenaScore() {
		return arenaScore;
	}

	public void setArenaScore(int arenaScore) {
		this.arenaScore = arenaScore;
	}

	public int getPveArenaScoreCurrentWeek() {
		return pveArenaScoreCurrentWeek;
	}

	public void setPveArenaScoreCurrentWeek(int pveArenaScoreCurrentWeek) {
		this.pveArenaScoreCurrentWeek = pveArenaScoreCurrentWeek;
	}

}
