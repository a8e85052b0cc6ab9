/*
 * Sends request 30108 naming the target hero and, on 20001, decodes a BattleResult followed by the
 * hero's new morale and silver. When the battle result's getMyResult equals its getResult, the
 * current hero's rob-success count rises by one, for example from 4 to 5. Failure 20013 carries
 * the hero's morale.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.battle.BattleResult;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolHeroAttack extends Protocol
{
	private BattleResult battleResult = null;
	private Hero hero = null;
	
	public ProtocolHeroAttack()
	{
		setId(30108);
	}
	
	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception 
	{
		requestBuffer.writeInt(30108);
		requestBuffer.writeInt(hero.getId());
	}

	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception 
	{
		int requestId = responseBuffer.readInt();
		if (requestId == 30108) 
		{
			setProcessResult(responseBuffer.readInt());
			
			if (getProcessResult() == 20001) 
			{
				battleResult = new BattleResult();
				battleResult.unpackaging(responseBuffer);
				
				// Morale and silver follow the battle data in the reply, so
				// BattleResult.unpackaging must consume exactly its own bytes before these reads.
				GameData.currentHero.setMorale(responseBuffer.readInt());
				GameData.currentHero.setSilver(responseBuffer.readInt());
				
				if (battleResult.getMyResult() == battleResult.getResult()) 
				{
					GameData.currentHero.setRobSuccessTimes(GameData.currentHero.getRobSuccessTimes() + 1);
				}
			}
			else 
			{
				setFailedReason(responseBuffer.readInt());
				if (getFailedReason() == 20013) 
				{
					GameData.currentHero.setMorale(responseBuffer.readInt());
				}
			}
		}
	}
	
	public BattleResult getBattleResult() {
		return battleResult;
	}

	public void setBattleResult(BattleResult battleResult) {
		this.battleResult = battleResult;
	}

	public Hero getHero() {
		return hero;
	}

	public void setHero(Hero hero) {
		this.hero = hero;
	}

}
