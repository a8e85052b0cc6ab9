/*
 * Sends id 30054 followed by the content string written through Utils.putStringToChannelBuffer.
 * The reply holds a result code and, unless it is 20001, a failure reason; nothing else changes.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolSetGuildNitification extends Protocol
{
	/**
	 * Holds the text that encodeRequest writes; it starts empty and changes only through
	 * setContent.
	 */
	private String	content					= "";

	public ProtocolSetGuildNitification()
	{
		setId( 30054 );
	}

	@Override
	public void encodeRequest( ChannelBuffer requestBuffer ) throws Exception
	{
		requestBuffer.writeInt( 30054 );
		Utils.putStringToChannelBuffer( content, requestBuffer );
	}

	@Override
	public void decodeResponse( ChannelBuffer responseBuffer ) throws Exception
	{
		if( responseBuffer.readInt( ) != 30054 )
			return;
		setProcessResult( responseBuffer.readInt( ) );
		if( getProcessResult( ) != 20001 )
		{
			setFailedReason( responseBuffer.readInt( ) );
			switch( getFailedReason( ) )
			{
				default:
					break;
			}
		}
	}

	public String getContent( )
	{
		return content;
	}

	public void setContent( String content )
	{
		this.content = content;
	}
}
