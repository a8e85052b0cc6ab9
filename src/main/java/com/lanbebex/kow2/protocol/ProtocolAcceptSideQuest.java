/*
 * Protocol 30101 sends the id of the side quest given to setSideQuest and, on result 20001, marks
 * that same SideQuest object as accepted.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.quest.SideQuest;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolAcceptSideQuest extends Protocol{

	private SideQuest sideQuest = null;
	
	public ProtocolAcceptSideQuest() {
		super();
		setId(30101);
	}

	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
		requestBuffer.writeInt(30101);
		requestBuffer.writeInt(sideQuest.getId());
	}

	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
		int protocolId = responseBuffer.readInt();
		if (protocolId == 30101){
			setProcessResult(responseBuffer.readInt());			
			if (getProcessResult() == 20001){
				// Only this branch touches the quest; on any failure, including reason 20013 whose
				// branch is empty, its accepted state stays as it was.
				sideQuest.setAccepted(true);
			}
			else
			{
				setFailedReason(responseBuffer.readInt());
				if (getFailedReason() == 20013){
				}
			}
		}
	}
	
	/************************ Protocol Specific Functions *******************************/

	public SideQuest getSideQuest() {
		return sideQuest;
	}

	public void setSideQuest(SideQuest sideQuest) {
		this.sideQuest = sideQuest;
	}

	
}
