/*
 * Sends only the id 30095. The reply holds a result code and, when it is not 20001, a failure
 * reason; no hero state changes.
 */
package com.lanbebex.kow2.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQuitGuildWarTeam extends Protocol
{
	public ProtocolQuitGuildWarTeam()
	{
		setId( 30095 );
	}

	@Override
	public void encodeRequest( ChannelBuffer requestBuffer ) throws Exception
	{
		requestBuffer.writeInt( 30095 );
	}

	@Override
	public void decodeResponse( ChannelBuffer responseBuffer ) throws Exception
	{
		if( responseBuffer.readInt( ) != 30095 )
			return;
		setProcessResult( responseBuffer.readInt( ) );
		if( getProcessResult( ) != 20001 )
		{
			setFailedReason( responseBuffer.readInt( ) );
			// Because the switch holds only a default case, each reason is stored and nothing
			// further is read.
			switch( getFailedReason( ) )
			{
				default:
					break;
			}
		}
	}
}
