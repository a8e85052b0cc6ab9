/*
 * Decodes a chat message by handing the whole buffer to Message.unpackaging, without first
 * checking a message number or reading a process result.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.unit.Message;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolPushChat extends Protocol {

	private Message message = null;

	@Override
	public void decodeResponse(ChannelBuffer buffer) throws Exception {
		
		message = new Message();
		message.unpackaging(buffer);
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}


	
}
