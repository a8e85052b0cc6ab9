/*
 * Restores fatigue under id 30112. On 20001 the reply gives the hero's gold, fatigue and fatigue
 * recovery time in that order. On failure the reason is read, and only some reasons carry more
 * data.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolRestoreFatigue extends Protocol
{
	public ProtocolRestoreFatigue()
	{
		setId( 30112 );
	}

	@Override
	public void encodeRequest( ChannelBuffer requestBuffer ) throws Exception
	{
		requestBuffer.writeInt( 30112 );
	}

	@Override
	public void decodeResponse( ChannelBuffer responseBuffer ) throws Exception
	{
		if( responseBuffer.readInt( ) != 30112 )
			return;
		setProcessResult( responseBuffer.readInt( ) );
		if( getProcessResult( ) == 20001 )
		{
			GameData.currentHero.setGold( responseBuffer.readInt( ) );
			GameData.currentHero.setFatigue( responseBuffer.readInt( ) );
			GameData.currentHero.setFatigueRecoverTimeRemain( responseBuffer.readInt( ) );
		}
		else
		{
			setFailedReason( responseBuffer.readInt( ) );
			switch( getFailedReason( ) )
			{
				case 20019:
					// Reason 20019 sets fatigue to 0 without reading the buffer, 20011 changes
					// nothing, and 20017 reads the hero's gold.
					GameData.currentHero.setFatigue( 0 );
					break;
					
				case 20011:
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
