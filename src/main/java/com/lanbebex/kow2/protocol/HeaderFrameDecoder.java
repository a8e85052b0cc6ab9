package com.lanbebex.kow2.protocol;

import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

/**
 * Splits the inbound stream into frames. Each frame is a 4-byte big-endian length of the bytes
 * that follow, then those bytes; the length is stripped, so ClientHandler gets the body alone,
 * starting at the response/push flag. Frames have no size cap: login replies carry whole XML
 * tables. A negative length makes the pipeline raise an exception (event 3).
 * Stateful, so each channel needs its own instance.
 */
public class HeaderFrameDecoder extends LengthFieldBasedFrameDecoder {

	public HeaderFrameDecoder() {
		super(Integer.MAX_VALUE, 0, 4, 0, 4);
	}
}
