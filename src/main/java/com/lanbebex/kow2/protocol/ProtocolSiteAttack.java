/*
 * Attacks under command 30107 with no request arguments. On result 20001 it keeps the BattleResult
 * and applies the rest of the reply to GameData.currentHero. Unlike ProtocolQuestAttack, the
 * success reply also carries a level-up status id, and currentHero.levelUp runs on every
 * successful decode whether or not the level rose. Failure reason 20011 carries fresh fatigue
 * values, and 20013 carries nothing more.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.battle.BattleResult;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.quest.Npc;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolSiteAttack extends Protocol
{
	private BattleResult	battleResult		= null;

	private boolean isLevelUp = false;

	/**
	 * Constructor
	 */
	public ProtocolSiteAttack()
	{
		super();
		setId(30107);
	}

	/**
	 * (non-Javadoc)
	 * @see com.lanbebex.kow2.protocol.Protocol#encodeRequest(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception
	{
		requestBuffer.writeInt(30107);
	}

	/**
	 * (non-Javadoc)
	 * @see com.lanbebex.kow2.protocol.Protocol#decodeResponse(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception
	{
		if (responseBuffer.readInt() == 30107)
		{
			setProcessResult(responseBuffer.readInt());

			if (getProcessResult() == 20001)
			{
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
				// The comparison runs against the stored level before setLevel replaces it. With a
				// stored level of 7, reading 8 sets isLevelUp true, while reading 7 sets it false.
				if (level > GameData.currentHero.getLevel())
				{
					setLevelUp(true);

				} else
				{
					setLevelUp(false);
				}

				GameData.currentHero.setLevel(level);
				
				// The status id is set before levelUp is called, and levelUp runs even when
				// isLevelUp is false.
				GameData.currentHero.setLevelUpStatusId(responseBuffer.readInt());
				GameData.currentHero.levelUp();
				
				GameData.currentHero.setTeamKilledOnLocation(responseBuffer.readInt());

				GameData.currentHero.setFatigue(responseBuffer.readInt());
				GameData.currentHero.setFatigueRecoverTimeRemain(responseBuffer.readInt());

			} else
			{
				setFailedReason(responseBuffer.readInt());

				if (getFailedReason() == 20013)
				{

				} else if (getFailedReason() == 20011)
				{
					GameData.currentHero.setFatigue(responseBuffer.readInt());
					GameData.currentHero.setFatigueRecoverTimeRemain(responseBuffer.readInt());
				}
			}
		}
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
}
