/*
 * Sends request 30025 with no payload and, on 20001, builds a Reward from the reply and applies it
 * to GameData.currentHero. Failure 20011 reads nothing more, while 20019 is followed by a full
 * resync of the hero's items and then its units.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.reward.Reward;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolFetchReward extends Protocol 
{
	public ProtocolFetchReward()
	{
		setId(30025);
	}

	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception 
	{
		requestBuffer.writeInt(30025);
	}
	
	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception 
	{
		int requestId = responseBuffer.readInt();
		if (requestId == 30025) 
		{
			setProcessResult(responseBuffer.readInt());
			
			if (getProcessResult() == 20001) 
			{
				Reward reward = Reward.createFromBuffer(responseBuffer);
				reward.updateHero(GameData.currentHero, true);
			}
			else 
			{
				setFailedReason(responseBuffer.readInt());
				if (getFailedReason() == 20011) 
				{

				}
				else if (getFailedReason() == 20019) 
				{
					// Items are read before units, so the reply must list them in that order.
					GameData.currentHero.unpackagingAllItemData(responseBuffer);
					GameData.currentHero.unpackagingAllUnits(responseBuffer);
				}
			}
		}
	}

}
