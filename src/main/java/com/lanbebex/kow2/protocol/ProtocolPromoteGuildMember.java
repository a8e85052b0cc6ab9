/*
 * Sends message 30050 with the target hero id and reads the process result, plus a failed-reason
 * int when that result is not 20001; no local hero or guild state changes.
 */
package com.lanbebex.kow2.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolPromoteGuildMember extends Protocol {

	/**
	 * Must be set before encoding; the default 0 is sent as it is.
	 */
	private int heroId = 0;
	
	public ProtocolPromoteGuildMember(){
		setId(30050);
	}

	@Override
	public void encodeRequest(ChannelBuffer buffer) throws Exception {
		
		buffer.writeInt(30050);
		buffer.writeInt(heroId);
	}

	@Override
	public void decodeResponse(ChannelBuffer buffer) throws Exception {
		
		ChannelBuffer responseBuf = buffer;
		
		final int CHECK_NUM = responseBuf.readInt();
		
		if(CHECK_NUM == 30050){
			setProcessResult(responseBuf.readInt());

			if(getProcessResult() != 20001){
				setFailedReason(responseBuf.readInt());
			}
		}

	}

	public int getHeroId() {
		return heroId;
	}

	public void setHeroId(int heroId) {
		this.heroId = heroId;
	}


	
}
