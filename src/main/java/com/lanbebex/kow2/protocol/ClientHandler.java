/*
 * Netty handler at the end of the client pipeline set up in Protocol.process, after
 * HeaderFrameDecoder, that turns each incoming buffer into a queued game event. Exceptions on the
 * channel become a connect-abort event, and disconnect and close callbacks do nothing.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.GameEvent;
import com.lanbebex.game.GameFramework;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

public class ClientHandler extends SimpleChannelHandler{

	/**
	 * Payload of a TYPE_MESSAGE_RECEIVED event; messageReceived always passes null for protocol,
	 * so only the buffer and the response flag reach the event.
	 */
	public static class Param {
		public Protocol protocol = null;
		public ChannelBuffer responseBuffer = null;
		public boolean isResponse = false;
		
		public Param(Protocol protocol, ChannelBuffer responseBuffer, boolean isResponse){
			this.protocol = protocol;
			this.responseBuffer = responseBuffer;
			this.isResponse = isResponse;
		}
	}
	
	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e){
		// The readInt inside the Param call takes the first four bytes, so the buffer handed on
		// starts after the flag; a flag of 1 sets isResponse, any other value such as 0 clears it.
		ChannelBuffer responseBuffer = (ChannelBuffer)e.getMessage();
		
		// Add game event for processing the result
		GameFramework.addGameEvent(GameEvent.TYPE_MESSAGE_RECEIVED, 
				new Param(null, responseBuffer, responseBuffer.readInt() == 1));		
	}
	
	@Override
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
	}
	
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		// The cause is only printed, then a TYPE_CONNECTING_ABORT event with no payload is queued.
		e.getCause().printStackTrace();
		GameFramework.addGameEvent(GameEvent.TYPE_CONNECTING_ABORT, null);
	}
}
