/*
 * Sends the bare id 30113 and changes only the hero's gold. The reply carries a gold value on
 * 20001 and on failure reasons 20019 and 20017, while other reasons end after the reason code.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolRestoreSideQuestRefreshTime extends Protocol
{
	public ProtocolRestoreSideQuestRefreshTime()
	{
		setId( 30113 );
	}

	@Override
	public void encodeRequest( ChannelBuffer requestBuffer ) throws Exception
	{
		requestBuffer.writeInt( 30113 );
	}

	@Override
	public void decodeResponse( ChannelBuffer responseBuffer ) throws Exception
	{
		if( responseBuffer.readInt( ) != 30113 )
			return;
		setProcessResult( responseBuffer.readInt( ) );
		if( getProcessResult( ) == 20001 )
		{
			GameData.currentHero.setGold( responseBuffer.readInt( ) );
		}
		else
		{
			setFailedReason( responseBuffer.readInt( ) );
			switch( getFailedReason( ) )
			{
				case 20019:
					GameData.currentHero.setGold( responseBuffer.readInt( ) );
					break;
					
				case 20017:
					GameData.currentHero.setGold( responseBuffer.readInt( ) );
					break;
					
				default:
					break;
			}
		}
	}
}
