/*
 * Looks up one guild by guildId, sending the protocol id and then guildId. When the result is
 * 20001, a new Guild is unpacked in list form. Otherwise one failure-reason int is read and guild
 * keeps its previous value, which is null after construction.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.guild.Guild;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryGuildById extends Protocol {
	private int guildId;
	private Guild guild;
	
	public ProtocolQueryGuildById() {
		guildId = 0;
		guild = null;
		
		// Set Protocol Id
		setId(30052);
	}

	@Override
	public void encodeRequest(ChannelBuffer buf) throws Exception {
		buf.writeInt(30052);
		buf.writeInt(guildId);
	}

	@Override
	public void decodeResponse(ChannelBuffer buf) throws Exception {
		int id = buf.readInt();
		if(id == 30052) {
			setProcessResult(buf.readInt());
			if(getProcessResult() == 20001) {
				guild = new Guild();
				guild.unpackagingList(buf);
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
