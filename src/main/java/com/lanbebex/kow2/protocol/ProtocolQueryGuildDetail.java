/*
 * Requests guild detail with no parameters. When the result is 20001, a guildState int follows.
 * Only a state of 1 unpacks a full Guild, followed by an int stored as the current hero's guild
 * point. guildState starts at -1, and any other state leaves guild unchanged.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.guild.Guild;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryGuildDetail extends Protocol {
	private int guildState;
	private Guild guild;

	public ProtocolQueryGuildDetail() {
		guildState = -1;
		guild = null;
		
		// Set Protocol Id
		setId(30053);
	}
	
	@Override
	public void encodeRequest(ChannelBuffer buf) throws Exception {
		buf.writeInt(30053);
	}

	@Override
	public void decodeResponse(ChannelBuffer buf) throws Exception {
		int id = buf.readInt();
		if(id == 30053) {
			setProcessResult(buf.readInt());
			if(getProcessResult() == 20001) {
				guildState = buf.readInt();
				if(guildState == 1) {
					guild = new Guild();
					guild.unpackaging(buf);
					
					// Read after the guild body; reading it any earlier would misparse the guild.
					GameData.currentHero.setGuildPoint(buf.readInt());
				}
			}else {
				setFailedReason(buf.readInt());

				getFailedReason();
			}
		}
	}
	
	public int getGuildState() {
		return guildState;
	}

	public void setGuildState(int guildState) {
		this.guildState = guildState;
	}
	
	public Guild getGuild() {
		return guild;
	}

	public void setGuild(Guild guild) {
		this.guild = guild;
	}
}
