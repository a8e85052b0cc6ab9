/*
 * Asks the server to expel the hero whose id is held in heroId, under protocol id 30057. The reply
 * carries only a result code and, when that code is not 20001, a failure reason. No local game
 * data is changed here.
 */
package com.lanbebex.kow2.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

public class protocolExpelMember extends Protocol {

	private int heroId = 0;
	
	@Override
	public void encodeRequest(ChannelBuffer cb) throws Exception {
		cb.writeInt(30057);
		
		cb.writeInt(heroId);
	}

	@Override
	public void decodeResponse(ChannelBuffer cb) throws Exception {
		int protocolId = cb.readInt();
		
		if (protocolId == 30057) {
			setProcessResult(cb.readInt());
			
			if (getProcessResult() != 20001) {
				setFailedReason(cb.readInt());
			}
		}

	}
	
	public protocolExpelMember() {
		setId(30057);
	}

	public int getHeroId() {
		return heroId;
	}

	public void setHeroId(int heroId) {
		this.heroId = heroId;
	}
}
