/*
 * Sends message 30047 with a guild id and reads back the process result, plus a failed-reason int
 * whenever that result is not 20001.
 */
package com.lanbebex.kow2.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolJoinGuild extends Protocol {

	private int guildId = 0;
	
	public ProtocolJoinGuild(){
		setId(30047);
	}

	@Override
	public void encodeRequest(ChannelBuffer buffer) throws Exception {
		
		buffer.writeInt(30047);
		buffer.writeInt(guildId);
	}

	@Override
	public void decodeResponse(ChannelBuffer buffer) throws Exception {
		
		ChannelBuffer responseBuf = buffer;
		
		final int CHECK_NUM = responseBuf.readInt();
		
		// A mismatched header leaves result and reason untouched.
		if(CHECK_NUM == 30047){
			setProcessResult(responseBuf.readInt());
			
			if(getProcessResult() != 20001){
				setFailedReason(responseBuf.readInt());
			}
		}

	}
	
	public int getGuildId() {
		return guildId;
	}

	public void setGuildId(int guildId) {
		this.guildId = guildId;
	}

}
