/*
 * Sends request 30074 with the arena team id and a password string written by
 * Utils.putStringToChannelBuffer. On 20001 the current hero's morale is lowered locally by
 * GameData.getArenaMoraleCost, and the reply is decoded into the ArenaTeam set by the caller.
 * Failure 20013 carries the hero's morale total.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.ArenaTeam;
import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolJoinArenaTeam extends Protocol 
{
	private int arenaTeamId = 0;
	private String password = "";
	/**
	 * Must be set before a 20001 reply is decoded, because decodeResponse fills this existing
	 * object instead of creating one.
	 */
	private ArenaTeam arenaTeam = null;
	
	public ProtocolJoinArenaTeam()
	{
		setId(30074);
	}

	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception 
	{
		requestBuffer.writeInt(30074);
		requestBuffer.writeInt(arenaTeamId);
		
		Utils.putStringToChannelBuffer(password, requestBuffer);
	}

	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception 
	{
		int requestId = responseBuffer.readInt();
		if (requestId == 30074) 
		{
			setProcessResult(responseBuffer.readInt());
			
			if (getProcessResult() == 20001) 
			{
				// Morale is computed on the client here, so 50 with a cost of 5 becomes 45,
				// whereas the 20013 failure takes the total from the reply.
				GameData.currentHero.setMorale(GameData.currentHero.getMorale() - GameData.getArenaMoraleCost());
				arenaTeam.unpackagingDetail(responseBuffer);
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

	public int getArenaTeamId() {
		return arenaTeamId;
	}

	public void setArenaTeamId(int arenaTeamId) {
		this.arenaTeamId = arenaTeamId;
	}

	public ArenaTeam getArenaTeam() {
		return arenaTeam;
	}

	public void setArenaTeam(ArenaTeam arenaTeam) {
		this.arenaTeam = arenaTeam;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
