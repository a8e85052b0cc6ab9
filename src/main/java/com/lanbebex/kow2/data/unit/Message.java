package com.lanbebex.kow2.data.unit;

import com.lanbebex.game.Utils;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * One chat line. The server puts sender and channel into the content, which is shown as it is.
 */
public class Message {
	private String content = "";

	public Message() {
	}

	public Message(String content) {
		this.content = content;
	}

	/**
	 * The wire form is the content string alone.
	 */
	public void unpackaging(ChannelBuffer b) throws Exception {
		content = Utils.getStringFromChannelBuffer(b);
	}

	public String getContent() {
		return content;
	}
}
