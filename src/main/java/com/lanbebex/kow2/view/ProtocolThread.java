/*
 * A Runnable that calls process() on the given protocol, so it can run on a Thread.
 */
package com.lanbebex.kow2.view;

import com.lanbebex.kow2.protocol.Protocol;

class ProtocolThread implements Runnable {
	private Protocol protocol = null;
	
	public ProtocolThread(Protocol protocol) {
		this.protocol = protocol;
	}

	@Override
	public void run() {
		protocol.process();
	}
}
