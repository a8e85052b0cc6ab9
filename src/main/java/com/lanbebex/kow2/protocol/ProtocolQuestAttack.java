/*
 * Attacks under command 30106, sending friendHeroId, which stays -1 unless the caller sets another
 * id. On result 20001 the reply yields a BattleResult, kept on this object, followed by a new Npc
 * and the hero's silver, gold, energy, exp, level, team-kill count and fatigue values. All of
 * these are written into GameData.currentHero. Failure reason 20019 carries an EnterResult, 20011
 * carries fresh fatigue values, and 20026 carries nothing more.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.battle.BattleResult;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.quest.Npc;
import com.lanbebex.kow2.entry.EnterResult;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQuestAttack extends Protocol
{
	private int			friendHeroId		= -1;
	
	private EnterResult	adventureResult		= null;

	private BattleResult	battleResult		= null;
	
	private boolean isLevelUp = false;

	/**
	 * Constructor
	 */
	public ProtocolQuestAttack()
	{
		super();
		setId(30106);
	}

	/**
	 * (non-Javadoc)
	 * @see com.lanbebex.kow2.protocol.Protocol#encodeRequest(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception
	{
		requestBuffer.writeInt(30106);
		
		requestBuffer.writeInt(friendHeroId);
	}

	/**
	 * (non-Javadoc)
	 * @see com.lanbebex.kow2.protocol.Protocol#decodeResponse(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception
	{
		if (responseBuffer.readInt() == 30106)
		{
			setProcessResult(responseBuffer.readInt());
			
			if (getProcessResult() == 20001)
			{
				// The BattleResult block comes first in the reply, so it must be unpacked before
				// the Npc and the hero counters.
				battleResult = new BattleResult();
				battleResult.unpackaging(responseBuffer);
				
				Npc npc = new Npc();
				npc.unpackaging(responseBuffer);
				GameData.currentHero.setNpc(npc);
				
				GameData.currentHero.setSilver(responseBuffer.readInt());
				GameData.currentHero.setGold(responseBuffer.readInt());
				GameData.currentHero.setEnergy(responseBuffer.readInt());
				GameData.currentHero.setExp(responseBuffer.readInt());
				int level = responseBuffer.readInt();
				// The comparison has to run before setLevel overwrites the stored level. With a
				// stored level of 5, reading 6 sets isLevelUp true, while reading 5 or lower sets
				// it false.
				if(level > GameData.currentHero.getLevel())
				{
					setLevelUp(true);
				}else
				{
					setLevelUp(false);
				}
				GameData.currentHero.setLevel(level);
				GameData.currentHero.setTeamKilledOnLocation(responseBuffer.readInt());
				
				GameData.currentHero.setFatigue(responseBuffer.readInt());
				GameData.currentHero.setFatigueRecoverTimeRemain(responseBuffer.readInt());
			}
			else
			{
				setFailedReason(responseBuffer.readInt());
				
				if(getFailedReason() == 20026)
				{
					
				}else if(getFailedReason() == 20019)
				{
					adventureResult = EnterResult.unpackagingByType(responseBuffer);
				}else if(getFailedReason() == 20011)
				{
					// Reason 20011 refreshes only the fatigue pair and leaves the rest of the hero
					// unchanged.
					GameData.currentHero.setFatigue(responseBuffer.readInt());
					GameData.currentHero.setFatigueRecoverTimeRemain(responseBuffer.readInt());
				}
			}
		}
	}

	public EnterResult getAdventureResult()
	{
		return adventureResult;
	}

	public void setAdventureResult(EnterResult adventureResult)
	{
		this.adventureResult = adventureResult;
	}

	public BattleResult getBattleResult()
	{
		return battleResult;
	}

	public void setBattleResult(BattleResult battleResult)
	{
		this.battleResult = battleResult;
	}

	public boolean isLevelUp()
	{
		return isLevelUp;
	}

	public void setLevelUp(boolean isLevelUp)
	{
		this.isLevelUp = isLevelUp;
	}

	public int getFriendHeroId()
	{
		return friendHeroId;
	}

	public void setFriendHeroId(int friendHeroId)
	{
		this.friendHeroId = friendHeroId;
	}
}
