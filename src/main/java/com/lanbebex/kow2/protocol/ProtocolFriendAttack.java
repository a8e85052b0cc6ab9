/*
 * Sends request 30109, naming the target hero by id, and on 20001 decodes a BattleResult from the
 * reply for callers to fetch. Unlike ProtocolHeroAttack, it changes nothing on
 * GameData.currentHero, and any failure only records the reason code.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.battle.BattleResult;
import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolFriendAttack extends Protocol 
{
	private Hero hero = null;
	private BattleResult battleResult = null;
	
	public ProtocolFriendAttack()
	{
		setId(30109);
	}

	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception 
	{
		requestBuffer.writeInt(30109);
		requestBuffer.writeInt(hero.getId());
	}

	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception 
	{
		int requestId = responseBuffer.readInt();
		if (requestId == 30109) 
		{
			setProcessResult(responseBuffer.readInt());
			if (getProcessResult() == 20001) 
			{
				// A fresh BattleResult is created for each 20001 reply; on failure the field keeps
				// whatever it held before.
				battleResult = new BattleResult();
				battleResult.unpackaging(responseBuffer);
			}
			else 
			{
				setFailedReason(responseBuffer.readInt());
			}
		}
	}
	
	public Hero getHero() {
		return hero;
	}

	public void setHero(Hero hero) {
		this.hero = hero;
	}

	public BattleResult getBattleResult() {
		return battleResult;
	}

	public void setBattleResult(BattleResult battleResult) {
		this.battleResult = battleResult;
	}

}
