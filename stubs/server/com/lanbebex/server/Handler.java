package com.lanbebex.server;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Stand-in for the game's server: one request handler. The request buffer is positioned after the
 * protocol id; the handler answers exactly once through the session (reply, fail or send).
 */
public interface Handler {
	void handle(Session session, ChannelBuffer request) throws Exception;
}
