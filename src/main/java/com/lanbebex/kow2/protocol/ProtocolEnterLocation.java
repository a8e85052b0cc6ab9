/*
 * Sends a request carrying locationId under command 30008 and decodes the reply into an
 * EnterResult. The caller sets locationId before encodeRequest. After decodeResponse,
 * getAdventureResult holds a freshly decoded result for reply 20001 or failure reason 20010, and
 * otherwise keeps its previous value. Results and failure reasons are stored through
 * setProcessResult and setFailedReason.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.entry.EnterResult;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolEnterLocation extends Protocol
{
	private int						locationId				= 0;
	
	private EnterResult		adventureResult		= null;

	/**
	 * Constructor
	 */
	public ProtocolEnterLocation()
	{
		super();
		setId(30008);
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.lanbebex.kow2.protocol.Protocol#encodeRequest(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception
	{
		requestBuffer.writeInt(30008);

		requestBuffer.writeInt(locationId);
	}

	/**
	 * (non-Javadoc)
	 * @see com.lanbebex.kow2.protocol.Protocol#decodeResponse(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception
	{
		// If the leading int differs from 30008, nothing more is read, and the process result and
		// adventure result keep their prior values.
		if (responseBuffer.readInt() == 30008)
		{
			setProcessResult(responseBuffer.readInt());

			if (getProcessResult() == 20001)
			{
				adventureResult = EnterResult.unpackagingByType(responseBuffer);
				
			} else
			{
				setFailedReason(responseBuffer.readInt());
				
				// Reasons 20022 and 20013 carry no further payload. Any reason other than 20010
				// leaves the rest of the buffer unread.
				if (getFailedReason() == 20022)
				{
				
				} else if (getFailedReason() == 20013)
				{
				
				} else if (getFailedReason() == 20010)
				{
					adventureResult = EnterResult.unpackagingByType(responseBuffer);
				}
			}
		}
	}

	public int getLocationId()
	{
		return locationId;
	}

	public void setLocationId(int locationId)
	{
		this.locationId = locationId;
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
