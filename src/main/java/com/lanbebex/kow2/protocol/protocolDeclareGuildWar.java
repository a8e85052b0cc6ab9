/*
 * Declares war on the guild whose id is in guildId, sending protocol id 30096 and that id. A
 * success and failure reason 20010 are both followed by one int, which is stored in antionPoint.
 * Other failures leave antionPoint at its previous value, 0 on a new instance.
 */
package com.lanbebex.kow2.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

public class protocolDeclareGuildWar extends Protocol {

	private int guildId = 0;
	
	private int antionPoint = 0 ;

	@Override
	public void encodeRequest(ChannelBuffer cb) throws Exception {

		cb.writeInt(30096);
		cb.writeInt(guildId);
	}

	@Override
	public void decodeResponse(ChannelBuffer cb) throws Exception {
		int protocolId = cb.readInt();

		if (protocolId == 30096) {
			setProcessResult(cb.readInt());

			if (getProcessResult() == 20001) {
				antionPoint = cb.readInt() ;
			} else {
				setFailedReason(cb.readInt());
				if (getFailedReason() == 20010) {
					antionPoint = cb.readInt() ;
				}
			}
		}

	}

	public int getGuildId() {
		return guildId;
	}

	public void setGuildId(int guildId) {
		this.guildId = guildId;
	}

	public protocolDeclareGuildWar() {
		setId(30096);
	}

	public int getAntionPoint() {
		return antionPoint;
	}

	public void setAntionPoint(int antionPoint) {
		this.antionPoint = antionPoint;
	}

}
