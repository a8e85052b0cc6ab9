package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

/**
 * Base for all requests. Subclasses set their id in the constructor and write it first in
 * encodeRequest. In decodeResponse they check the echoed id before reading more. processResult and
 * failedReason keep their defaults until a response sets them.
 */
public class Protocol {
	
	public static final int LOGIN_PORT_DEFAULT = 18870;
	public static final int GAME_PORT_DEFAULT = 18871;
	
	public final static String[]  loginServers = {
		"203.0.113.10"
	};
	private static String currentServerUrl = ""; 
	private static int currentServerPort = LOGIN_PORT_DEFAULT;
	
	public static final int PROTOCOL_REQUEST_BUFFER_SIZE = 8 * 1024;
	public static final int PROTOCOL_RESPONSE_BUFFER_SIZE = 8 * 1024;
	
	public static final int PROTOCOL_TIMEOUT_DURATION = 30 * 1000;	// 30 seconds
	
	/**
	 * Shared by every protocol instance. One factory and one channel are reused across requests
	 * until disconnect or cleanup.
	 */
	public static ChannelFactory clientfactory = null;
	public static Channel clientChannel = null;
	
	private int processResult = 20002;
	private int failedReason = 20004;
	private int requestBufferSize = PROTOCOL_REQUEST_BUFFER_SIZE;
	
	private Object tag = null;
	private int id = 0;

	/**
	 * initialize the protocol, picking a random login server
	 */
	public static void initialize() {
		int index = Utils.getRandomNumber(loginServers.length);
		// system property kow2.loginServer points the client at another login server address
		currentServerUrl = System.getProperty("kow2.loginServer", loginServers[index]);
	}
	
	/**
	 * Clean up the connection
	 */
	public static void disconnect(){
		if (clientChannel != null){
			// Nulling the field makes the next process() open a fresh connection.
			clientChannel.close();
			// set the channel to null
			clientChannel = null;
		}
	}
	
	/**
	 * clean up
	 */
	public static void cleanup(){
		if (clientfactory != null){
			// This releases the executor threads. The next process() creates a new factory.
			clientfactory.releaseExternalResources();
			clientfactory = null;
		}
	}
	
	/**
	 * decode the push protocol from the buffer
	 * @return
	 */
	public static Protocol decodePush(ChannelBuffer pushBuffer){
		Protocol newProtocol = null;
		int id = pushBuffer.readInt();
		// The push id is consumed here. Unknown ids return null, so callers must check.
		switch(id){
		case 30015:
			// create a push chat
			newProtocol = new ProtocolPushChat();
			break;
		case 30020:		
			// create a push mail
			newProtocol = new ProtocolPushMail();
			break;
		}
		
		return newProtocol;
	}
	
	
	
	/**
	 * Get the login server address
	 * @return
	 */
	public static String getCurrentServerUrl() {
		return currentServerUrl;
	}

	/**
	 * Set the login server address
	 * @param url
	 */
	public static void setCurrentServerUrl(String url) {
		currentServerUrl = url;
	}
	
	public static int getCurrentServerPort() {
		return currentServerPort;
	}

	public static void setCurrentServerPort(int currentServerPort) {
		Protocol.currentServerPort = currentServerPort;
	}

	public Protocol(){}

    /**
     * process the protocol
     */
	public void process(){
		try{

			// Created lazily on first use. The last argument limits the factory to a single I/O
			// worker.
			if(clientfactory == null)
				clientfactory = new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool(), 1);			

			if (clientChannel == null){
				// Set up the client bootstrap. This is generic.				
				ClientBootstrap bootstrap = new ClientBootstrap(clientfactory);
				
				// configure the pipeline factory
				bootstrap.setPipelineFactory(new ChannelPipelineFactory(){
					public ChannelPipeline getPipeline() {
			            // Each new channel gets its own decoder and handler instances. The decoder
			            // sits first in the pipeline.
			            return Channels.pipeline(
			            		new HeaderFrameDecoder(),
			            		new ClientHandler());
			        }
				});
				
			    //  Set the options.
				bootstrap.setOption("tcpNoDelay", true);
				bootstrap.setOption("keepAlive", true);
				
				// Start the connection attempt.
				ChannelFuture future = bootstrap.connect(new InetSocketAddress(getCurrentServerUrl(), getCurrentServerPort()));
				
				// Waits up to PROTOCOL_TIMEOUT_DURATION ms. On timeout or failure the request is
				// dropped and clientChannel stays null, so the next call tries to connect again.
				if (!future.await(PROTOCOL_TIMEOUT_DURATION)){
					future.setFailure(new ConnectException()); // connection failure
					return;
				}
				
				// Wait until the connection is made successfully.
				if (!future.isSuccess()){
					future.setFailure(new ConnectException()); // connection failure
					return;
				}				
				
				// get the channel
				clientChannel = future.getChannel();
				
			}
			
			ChannelBuffer requestBuffer = ChannelBuffers.dynamicBuffer(requestBufferSize);
			
			// encode the request
			encodeRequest(requestBuffer);
			
			// prepare to write the request buffer
			ChannelBuffer sizeBuffer = ChannelBuffers.buffer(4);
			// Every request goes out as a 4-byte length prefix followed by the body. For example,
			// a body of two ints is preceded by the value 8.
			sizeBuffer.writeInt(requestBuffer.readableBytes());
			clientChannel.write(sizeBuffer);
			clientChannel.write(requestBuffer);
			
		}
		catch(Exception ex){
			// Exceptions are only logged, so process() gives its caller no failure signal.
			ex.printStackTrace();
		}
	}
	
	/**
	 * encode the protocol request parameter
	 * @param requestBuffer
	 */
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {

	}
	
	/**
	 * decode the protocol response parameter
	 * @param responseBuffer
	 */
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception{

	}
	
	/**
	 * Get process result value in the protocol
	 * @return
	 */
	public int getProcessResult(){
		return processResult;
	}
	
	/**
	 * Set process result value
	 * @param result
	 */
	public void setProcessResult(int result){
		this.processResult = result;
	}
	
	/**
	 * Get failed reason value
	 * @return
	 */
	public int getFailedReason(){
		return failedReason;
	}
	
	/**
	 * Set failed reason value
	 * @param reason
	 */
	public void setFailedReason(int reason){
		this.failedReason = reason;
	}
	
	/**
	 * Get the associated data for the protocol
	 * @return
	 */
	public Object getTag() {
		return tag;
	}
	
	/**
	 * Set the associated data for the protocol
	 * @param tag
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * get the protocol id
	 * @return the protocol id
	 */
	public int getId(){
		return id;
	}
	
	/**
	 * set protocol id
	 * @param id the protocol id
	 */
	public void setId(int id){
		this.id = id;
	}
}
