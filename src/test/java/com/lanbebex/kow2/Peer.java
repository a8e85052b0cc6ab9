package com.lanbebex.kow2;

import static org.junit.Assert.assertEquals;

import com.lanbebex.server.Records;
import com.lanbebex.server.ServerHero;
import com.lanbebex.server.StandInServers;
import com.lanbebex.server.World;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * Test helper: another hero logged in on its own connection to the game server, as a second
 * device would be.
 */
class Peer {
	final ServerHero hero;
	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;
	/** the pushes read and not yet taken, each after its kind */
	private final List<ChannelBuffer> pushes = new ArrayList<ChannelBuffer>();

	/** A new hero made on the server, changed by setup, then logged in. */
	Peer(World world, Consumer<ServerHero> setup) throws Exception {
		this(world, newHero(world, setup));
	}

	Peer(World world, ServerHero hero) throws Exception {
		this.hero = hero;
		socket = new Socket(StandInServers.HOST, StandInServers.GAME_PORT);
		socket.setSoTimeout((int) GameDriver.TIMEOUT);
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
		// the newest tables are "known" so that none is sent
		Object[] login = { hero.id, hero.name, hero.password, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		for (int i = 3; i < login.length; i++)
			login[i] = Integer.MAX_VALUE;
		assertEquals(20001, request(35009, login).readInt());
	}

	private static ServerHero newHero(World world, Consumer<ServerHero> setup) {
		synchronized (world) {
			ServerHero h = world.createHero("peer" + System.nanoTime());
			h.portraitId = 1;
			h.nickname = "p" + h.id;
			setup.accept(h);
			return h;
		}
	}

	/** Sends a request (Integer and String fields); the reply after its echoed id. */
	ChannelBuffer request(int id, Object... fields) throws Exception {
		ChannelBuffer b = ChannelBuffers.dynamicBuffer();
		b.writeInt(id);
		for (Object field : fields) {
			if (field instanceof String)
				Records.writeString(b, (String) field);
			else
				b.writeInt((Integer) field);
		}
		out.writeInt(b.readableBytes());
		out.write(b.array(), b.readerIndex(), b.readableBytes());
		ChannelBuffer reply;
		while ((reply = next()) == null)
			;
		assertEquals(id, reply.readInt());
		return reply;
	}

	/** 20001, or the failure reason of a request. */
	int result(int id, Object... fields) throws Exception {
		ChannelBuffer reply = request(id, fields);
		int result = reply.readInt();
		return result == 20001 ? result : reply.readInt();
	}

	/** The next push with this id, after the id; the pushes before it are dropped. */
	ChannelBuffer push(int pushId) throws Exception {
		while (true) {
			while (pushes.isEmpty())
				next();
			ChannelBuffer push = pushes.remove(0);
			if (push.readInt() == pushId)
				return push;
		}
	}

	/** Reads frames until a mail of this usage has been pushed (the pushes stay for push()). */
	void awaitMail(int usage) throws Exception {
		for (int i = 0;; i++) {
			while (pushes.size() <= i)
				next();
			ChannelBuffer push = pushes.get(i);
			int at = push.readerIndex();
			if (push.getInt(at) == 30020 && push.getInt(at + 4) > 0 && push.getInt(at + 8) == usage)
				return;
		}
	}

	/** The next frame: a response after its kind, or null after keeping a push. */
	private ChannelBuffer next() throws Exception {
		byte[] body = new byte[in.readInt()];
		in.readFully(body);
		ChannelBuffer frame = ChannelBuffers.wrappedBuffer(body);
		if (frame.readInt() == 1)
			return frame;
		pushes.add(frame);
		return null;
	}

	void close() throws Exception {
		socket.close();
	}
}
