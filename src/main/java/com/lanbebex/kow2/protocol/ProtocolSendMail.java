/*
 * Sends mail to a hero under id 30021. The request holds heroId and then content written through
 * Utils.putStringToChannelBuffer. The reply holds a result code plus, when it is not 20001, a
 * failure reason.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolSendMail extends Protocol
{
	/**
	 * The defaults of 0 and the empty string are sent as they are if the setters are not called
	 * before encoding.
	 */
	private int			heroId				= 0;
	private String		content				= "";

	public ProtocolSendMail()
	{
		setId( 30021 );
	}

	@Override
	public void encodeRequest( ChannelBuffer requestBuffer ) throws Exception
	{
		requestBuffer.writeInt( 30021 );
		requestBuffer.writeInt( heroId );
		Utils.putStringToChannelBuffer( content, requestBuffer );
	}

	@Override
	public void decodeResponse( ChannelBuffer responseBuffer ) throws Exception
	{
		if( responseBuffer.readInt( ) != 30021 )
			return;
		setProcessResult( responseBuffer.readInt( ) );
		if( getProcessResult( ) != 20001 )
			setFailedReason( responseBuffer.readInt( ) );
	}

	public int getHeroId( )
	{
		return heroId;
	}

	public void setHeroId( int heroId )
	{
		this.heroId = heroId;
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
