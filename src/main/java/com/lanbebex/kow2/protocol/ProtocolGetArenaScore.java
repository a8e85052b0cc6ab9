/*
 * Sends request 30118 with no payload; on 20001 the reply's int becomes the current hero's arena
 * score. Failure 20013 reads nothing more, while 20014 carries the hero's horn count, which is
 * stored on GameData.currentHero.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolGetArenaScore extends Protocol 
{
	public ProtocolGetArenaScore()
	{
		setId(30118);
	}

	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception 
	{
		requestBuffer.writeInt(30118);
	}

	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception 
	{
		int requestId = responseBuffer.readInt();
		if (requestId == 30118) 
		{
			setProcessResult(responseBuffer.readInt());
			
			if (getProcessResult() == 20001) 
			{
				GameData.currentHero.setArenaScore(responseBuffer.readInt());
			}
			else 
			{
				setFailedReason(responseBuffer.readInt());
				if (getFailedReason() == 20013) 
				{
					
				}
				else if (getFailedReason() == 20014) 
				{
					GameData.currentHero.setHornCount(responseBuffer.readInt());
				}
			}
		}
	}
}
