/*
 * Sends the bare id 30075 and, on result 20001, copies the returned morale into
 * GameData.currentHero. Any other result stores only the failure reason.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQuitArenaTeam extends Protocol
{
	public ProtocolQuitArenaTeam()
	{
		setId( 30075 );
	}

	@Override
	public void encodeRequest( ChannelBuffer requestBuffer ) throws Exception
	{
		requestBuffer.writeInt( 30075 );
	}

	@Override
	public void decodeResponse( ChannelBuffer responseBuffer ) throws Exception
	{
		if( responseBuffer.readInt( ) != 30075 )
			return;
		setProcessResult( responseBuffer.readInt( ) );
		if( getProcessResult( ) == 20001 )
			GameData.currentHero.setMorale( responseBuffer.readInt( ) );
		else
		{
			setFailedReason( responseBuffer.readInt( ) );
			// The switch has only a default case, so every reason code ends decoding with nothing
			// read after it.
			switch( getFailedReason( ) )
			{
				default:
					break;
			}
		}
	}
}
