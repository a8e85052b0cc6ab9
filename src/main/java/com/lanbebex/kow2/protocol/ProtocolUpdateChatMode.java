/*
 * Sends the requested chat mode under protocol id 30087. On success the reply gives the hero's
 * horn count, followed by a count-prefixed list of messages; each one is decoded by
 * Message.unpackaging and appended to messageList. For any other result nothing is read after the
 * result code.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Message;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolUpdateChatMode extends Protocol {
	private int mode = -1;
	/**
	 * Decoded messages are appended rather than replacing the list, so a reused instance keeps the
	 * messages from earlier replies.
	 */
	private ArrayList<Message> messageList = new ArrayList<Message>();
	
	@Override
	public void encodeRequest(ChannelBuffer cb) throws Exception {
		cb.writeInt(30087);
		
		cb.writeInt(mode);
	}

	@Override
	public void decodeResponse(ChannelBuffer cb) throws Exception {
		int protocolId = cb.readInt();
		if (protocolId == 30087) {
			setProcessResult(cb.readInt());
			
			if (getProcessResult() == 20001) {
				GameData.currentHero.setHornCount(cb.readInt()) ;
				
				// A count of zero or less skips the loop and leaves messageList unchanged.
				int count = cb.readInt() ;
				Message msg ;
				for(int i = 0; i < count; i++) {
					msg = new Message() ;
					msg.unpackaging(cb) ;
					
					messageList.add(msg) ;
				}	
			} 
		}

	}
	
	public int getMode() {
		return mode;
	}


	public void setMode(int mode) {
		this.mode = mode;
	}


	public ArrayList<Message> getMessageList() {
		return messageList;
	}

	public void setMessageList(ArrayList<Message> messageList) {
		this.messageList = messageList;
	}

	public ProtocolUpdateChatMode() {
		setId(30087);
	}



}
