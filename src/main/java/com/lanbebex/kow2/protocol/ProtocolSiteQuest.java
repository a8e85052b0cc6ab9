/*
 * Requests command 30105 with no arguments and applies the reply to GameData.currentHero. On
 * result 20001 it stores the team-kill count on the location and a freshly unpacked Npc. Failure
 * reason 20010 yields an EnterResult for getAdventureResult, 20013 refreshes only the team-kill
 * count, and 20009 carries nothing more.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.quest.Npc;
import com.lanbebex.kow2.entry.EnterResult;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolSiteQuest extends Protocol
{
	private EnterResult		adventureResult		= null;

	/**
	 * Constructor
	 */
	public ProtocolSiteQuest()
	{
		super();
		setId(30105);
	}

	/**
	 * (non-Javadoc)
	 * @see com.lanbebex.kow2.protocol.Protocol#encodeRequest(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception
	{
		requestBuffer.writeInt(30105);
	}

	/**
	 * (non-Javadoc)
	 * @see com.lanbebex.kow2.protocol.Protocol#decodeResponse(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception
	{
		if (responseBuffer.readInt() == 30105)
		{
			setProcessResult(responseBuffer.readInt());

			if (getProcessResult() == 20001)
			{
				// The team-kill count comes before the Npc block in this reply, the reverse of the
				// attack replies, where the Npc comes first.
				GameData.currentHero.setTeamKilledOnLocation(responseBuffer.readInt());

				Npc npc = new Npc();
				npc.unpackaging(responseBuffer);
				GameData.currentHero.setNpc(npc);

			} else
			{
				setFailedReason(responseBuffer.readInt());

				if (getFailedReason() == 20009)
				{

				} else if (getFailedReason() == 20010)
				{
					adventureResult = EnterResult.unpackagingByType(responseBuffer);

				} else if (getFailedReason() == 20013)
				{
					GameData.currentHero.setTeamKilledOnLocation(responseBuffer.readInt());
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
}
