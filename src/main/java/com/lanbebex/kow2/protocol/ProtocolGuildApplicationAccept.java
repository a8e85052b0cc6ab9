/*
 * Sends request 30055 carrying a guild id followed by a hero id, both set by the caller beforehand
 * and sent as 0 if left unset. The reply is checked only for its process result, and any value
 * other than 20001 is followed by a single failure reason int. Nothing on GameData is changed.
 */
package com.lanbebex.kow2.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolGuildApplicationAccept extends Protocol 
{
	private int guildId = 0;
	private int heroId = 0;
	
	public ProtocolGuildApplicationAccept()
	{
		setId(30055);
	}

	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception 
	{
		requestBuffer.writeInt(30055);
		requestBuffer.writeInt(guildId);
		requestBuffer.writeInt(heroId);
	}

	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception 
	{
		int requestId = responseBuffer.readInt();
		if (requestId == 30055) 
		{
			setProcessResult(responseBuffer.readInt());
			if (getProcessResult() != 20001) 
			{
				setFailedReason(responseBuffer.readInt());
			}
		}
	}

	public int getGuildId() {
		return guildId;
	}

	public void setGuildId(int guildId) {
		this.guildId = guildId;
	}

	public int getHeroId() {
		return heroId;
	}

	public void setHeroId(int heroId) {
		this.heroId = heroId;
	}

}
