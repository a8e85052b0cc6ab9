package com.lanbebex.server;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;

/**
 * Stand-in for the game's server: one client connection. It holds the hero logged in on it and
 * writes the server frames: i32 length (of what follows), i32 kind (1 response, 0 push), payload.
 * A response payload starts with the echoed request id and the result (20001 success, 20002
 * failure followed by the reason).
 */
public class Session {

	public static final int SUCCESS = 20001;
	public static final int FAILURE = 20002;

	private final World world;
	private final Channel channel;
	private ServerHero hero = null;
	private int requestId = 0;
	private boolean answered = false;
	private boolean succeeded = false;
	/** the chat channel this connection listens to: 0 world, 1 guild, -1 none */
	public int chatMode = -1;

	public Session(World world, Channel channel) {
		this.world = world;
		this.channel = channel;
	}

	void beginRequest(int id) {
		requestId = id;
		answered = false;
	}

	boolean isAnswered() {
		return answered;
	}

	/** Whether the current request was answered with success (20001). */
	boolean isSucceeded() {
		return answered && succeeded;
	}

	public World getWorld() {
		return world;
	}

	/**
	 * The hero logged in on this connection, or null before 35009.
	 */
	public ServerHero getHero() {
		return hero;
	}

	public void setHero(ServerHero hero) {
		this.hero = hero;
	}

	/**
	 * A reply buffer holding the echoed request id and 20001; write the payload and send it.
	 */
	public ChannelBuffer success() {
		ChannelBuffer b = ChannelBuffers.dynamicBuffer();
		b.writeInt(requestId);
		b.writeInt(SUCCESS);
		return b;
	}

	/**
	 * A reply buffer holding the echoed request id, 20002 and the reason; write any extra fields
	 * the client reads for that reason and send it.
	 */
	public ChannelBuffer failure(int reason) {
		ChannelBuffer b = ChannelBuffers.dynamicBuffer();
		b.writeInt(requestId);
		b.writeInt(FAILURE);
		b.writeInt(reason);
		return b;
	}

	public void fail(int reason) {
		send(failure(reason));
	}

	/**
	 * Sends a failure that carries one field after the reason, e.g. the gold or silver the hero
	 * has when it is short of it.
	 */
	public void failWith(int reason, int value) {
		ChannelBuffer b = failure(reason);
		b.writeInt(value);
		send(b);
	}

	void fail(int id, int reason) {
		requestId = id;
		fail(reason);
	}

	/**
	 * Sends the answer to the current request.
	 */
	public void send(ChannelBuffer payload) {
		succeeded = payload.getInt(payload.readerIndex() + 4) == SUCCESS;
		write(1, payload);
		answered = true;
	}

	/**
	 * Sends a push (i32 push id first in the payload); pushes are only sent after login.
	 */
	public void push(ChannelBuffer payload) {
		write(0, payload);
	}

	private void write(int kind, ChannelBuffer payload) {
		ChannelBuffer frame = ChannelBuffers.buffer(8 + payload.readableBytes());
		frame.writeInt(4 + payload.readableBytes());
		frame.writeInt(kind);
		frame.writeBytes(payload);
		channel.write(frame);
	}
}
