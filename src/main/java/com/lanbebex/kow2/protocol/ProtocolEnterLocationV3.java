/*
 * Sends request 35014 to enter the location given by locationId, using the enter mode stored on
 * GameData.currentHero rather than a field of this class. The reply is decoded into an EnterResult
 * by EnterResult.unpackagingByType, both on 20001 and on failure reason 20010. Other failures
 * leave adventureResult as it was.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.entry.EnterResult;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolEnterLocationV3 extends Protocol 
{
	/**
	 * The mode actually sent comes from getLocationEnterMode on the current hero, so it has to be
	 * set on the hero before encoding.
	 */
	public static final int ENTER_MODE_NORMAL = 0;
	public static final int ENTER_MODE_SITE_EXPERT = 1;
	
	private int locationId = 0;
	private EnterResult adventureResult = null;
	
	public ProtocolEnterLocationV3()
	{
		setId(35014);
	}

	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception 
	{
		requestBuffer.writeInt(35014);
		requestBuffer.writeInt(locationId);
		requestBuffer.writeInt(GameData.currentHero.getLocationEnterMode());
	}
	

	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception 
	{
		int requestId = responseBuffer.readInt();
		if (requestId == 35014) 
		{
			setProcessResult(responseBuffer.readInt());
			
			if (getProcessResult() == 20001) 
			{
				adventureResult = EnterResult.unpackagingByType(responseBuffer);
			}
			else
			{
				setFailedReason(responseBuffer.readInt());
				// 20022 and 20013 read nothing beyond the reason, so a reused instance keeps any
				// earlier adventureResult.
				if (getFailedReason() == 20022) 
				{
					
				}
				else if (getFailedReason() == 20013) 
				{
					
				}
				else if (getFailedReason() == 20010) 
				{
					adventureResult = EnterResult.unpackagingByType(responseBuffer);
				}
			}
		}
	}

	public int getLocationId() {
		return locationId;
	}

	public void setLocationId(int locationId) {
		this.locationId = locationId;
	}

	public EnterResult getAdventureResult() {
		return adventureResult;
	}

	public void setAdventureResult(EnterResult adventureResult) {
		this.adventureResult = adventureResult;
	}

}
