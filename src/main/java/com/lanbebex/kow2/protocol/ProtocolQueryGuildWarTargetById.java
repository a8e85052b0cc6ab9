/*
 * Fetches a guild by guildId, sending the protocol id and then guildId. When the result is 20001,
 * a new Guild unpacks the war-target layout through unpackagingWarTarget rather than the list
 * form. Any other result reads one failure-reason int and leaves guild unchanged, which is null
 * after construction.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.guild.Guild;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryGuildWarTargetById extends Protocol {
	private int guildId;
	private Guild guild;
	
	public ProtocolQueryGuildWarTargetById() {
		guildId = 0;
		guild = null;
		
		// Set Protocol Id
		setId(30098);
	}

	@Override
	public void encodeRequest(ChannelBuffer buf) throws Exception {
		buf.writeInt(30098);
		buf.writeInt(guildId);
	}

	@Override
	public void decodeResponse(ChannelBuffer buf) throws Exception {
		int id = buf.readInt();
		if(id == 30098) {
			setProcessResult(buf.readInt());
			if(getProcessResult() == 20001) {
				guild = new Guild();
				guild.unpackagingWarTarget(buf);
			}else {
				setFailedReason(buf.readInt());

				getFailedReason();
			}
		}
	}

	public int getGuildId() {
		return guildId;
	}

	public void setGuildId(int guildId) {
		this.guildId = guildId;
	}

	public Guild getGuild() {
		return guild;
	}

	public void setGuild(Guild guild) {
		this.guild = guild;
	}
}
