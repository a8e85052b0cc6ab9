/*
 * Requests command 30100, which carries no arguments, and applies the reply to the shared
 * GameData.currentHero. For result 20001 the reply supplies the new key count and a Reward. The
 * Reward is applied to the hero and kept in reward, and the hero's chest-open counter goes up by
 * one. Failure reason 20010 carries an EnterResult, and 20013 carries a fresh key count.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.reward.Reward;
import com.lanbebex.kow2.entry.EnterResult;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolLocationOpenChest extends Protocol
{
	private Reward				reward					= null;

	private EnterResult		adventureResult		= null;

	/**
	 * Constructor
	 */
	public ProtocolLocationOpenChest()
	{
		super();
		setId(30100);
	}

	/**
	 * (non-Javadoc)
	 * @see com.lanbebex.kow2.protocol.Protocol#encodeRequest(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception
	{
		requestBuffer.writeInt(30100);
	}

	/**
	 * (non-Javadoc)
	 * @see com.lanbebex.kow2.protocol.Protocol#decodeResponse(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception
	{
		if (responseBuffer.readInt() == 30100)
		{
			setProcessResult(responseBuffer.readInt());

			if (getProcessResult() == 20001)
			{
				// Fields are read in stream order, key count first and then the Reward block, so
				// swapping these reads would misparse both.
				GameData.currentHero.setKeyCount(responseBuffer.readInt());
				
				reward = Reward.createFromBuffer(responseBuffer);
				reward.updateHero(GameData.currentHero, true);
				
				// The counter is incremented locally rather than read from the reply, so 3 becomes
				// 4 on each decoded success.
				GameData.currentHero.setOpenSiteTreasureTimes(GameData.currentHero.getOpenSiteTreasureTimes() + 1);

			} else
			{
				setFailedReason(responseBuffer.readInt());

				if (getFailedReason() == 20010)
				{
					adventureResult = EnterResult.unpackagingByType(responseBuffer);

				} else if (getFailedReason() == 20013)
				{
					GameData.currentHero.setKeyCount(responseBuffer.readInt());
				}
			}
		}
	}

	public Reward getReward()
	{
		return reward;
	}

	public void setReward(Reward reward)
	{
		this.reward = reward;
	}

	public EnterResult getAdventureResult()
	{
		return adventureResult;
	}

	public void setAdventureResult(EnterResult adventureResult)
	{
		this.adventureResult = adventureResult;
	}
}
