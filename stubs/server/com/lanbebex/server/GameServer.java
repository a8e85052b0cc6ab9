package com.lanbebex.server;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

/**
 * Stand-in for the game's servers (login server and game server): a Netty 3 server on one port.
 * Each client frame is i32 length + body (i32 protocol id, fields); it is dispatched by id to the
 * handler a feature registered, one request at a time under the world's lock, so replies go out
 * in request order. A request with no handler is answered with a failure (20002, reason 20004).
 */
public class GameServer {

	private final World world;
	private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();
	private final ChannelGroup channels = new DefaultChannelGroup();
	private ServerBootstrap bootstrap = null;

	public GameServer(World world) {
		this.world = world;
	}

	public World getWorld() {
		return world;
	}

	/**
	 * Registers the handler for one request id.
	 */
	public void on(int protocolId, Handler handler) {
		handlers.put(protocolId, handler);
	}

	public void start(String host, int port) {
		bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(
						new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 4, 0, 4),
						new RequestHandler());
			}
		});
		bootstrap.setOption("child.tcpNoDelay", true);
		bootstrap.setOption("child.keepAlive", true);
		bootstrap.setOption("reuseAddress", true);
		channels.add(bootstrap.bind(new InetSocketAddress(host, port)));
	}

	/**
	 * Closes the port and every connection.
	 */
	public void stop() {
		channels.close().awaitUninterruptibly();
		bootstrap.releaseExternalResources();
	}

	void dispatch(Session session, ChannelBuffer request) {
		int id = request.readInt();
		Handler handler = handlers.get(id);
		synchronized (world) {
			session.beginRequest(id);
			try {
				if (handler != null) {
					handler.handle(session, request);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// every request gets exactly one answer
			if (!session.isAnswered()) {
				session.fail(id, 20004);
			}
			if (session.isSucceeded() && session.getHero() != null)
				world.tutorialAnswered(session.getHero(), id);
			world.announceAchievements();
			world.sendMailsAfterReply();
		}
	}

	private class RequestHandler extends SimpleChannelUpstreamHandler {
		private Session session = null;

		@Override
		public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
			channels.add(e.getChannel());
			session = new Session(world, e.getChannel());
		}

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			dispatch(session, (ChannelBuffer) e.getMessage());
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
			synchronized (world) {
				world.logout(session);
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			e.getChannel().close();
		}
	}
}
