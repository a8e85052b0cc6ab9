/*
 * Sends protocol id 30068 with achievementId to use that achievement. The reply is read only for
 * its result code and, for any code other than 20001, a failure reason. Nothing else is decoded,
 * and no game data is updated here.
 */
package com.lanbebex.kow2.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

public class protocolUseAchievement extends Protocol {

	private int achievementId = 0;
	
	@Override
	public void encodeRequest(ChannelBuffer cb) throws Exception {
		cb.writeInt(30068);
		
		cb.writeInt(achievementId);
	}

	@Override
	public void decodeResponse(ChannelBuffer cb) throws Exception {
		int protocolId = cb.readInt();
		if (protocolId == 30068) {
			setProcessResult(cb.readInt());

			if (getProcessResult() != 20001) {
				setFailedReason(cb.readInt());
			}
		}
		
	}
	
	public int getAchievementId() {
		return achievementId;
	}

	public void setAchievementId(int achievementId) {
		this.achievementId = achievementId;
	}
	
	public protocolUseAchievement() {
		setId(30068);
	}

}
