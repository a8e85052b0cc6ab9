/*
 * Protocol 30082 sends the caller-set friendId and records only the process result, plus a failed
 * reason when the result is not 20001; no game data changes here.
 */
package com.lanbebex.kow2.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolAddFriend extends Protocol{

	private int friendId = 0;
	
	public ProtocolAddFriend() {
		super();
		
		setId(30082);
	}

	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
		requestBuffer.writeInt(30082);
		requestBuffer.writeInt(friendId);
	}

	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
		int protocolId = responseBuffer.readInt();
		if (protocolId == 30082){
			setProcessResult(responseBuffer.readInt());			
			if (getProcessResult() == 20001){
			}
			else
			{
				// The outcome is kept only in processResult and failedReason.
				setFailedReason(responseBuffer.readInt());
			}
		}
	}
	
	
	/************************ Protocol Specific Functions *******************************/
	public int getFriendId() {
		return friendId;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}
}
