/*
 * Asks under id 35017 to refill energy. On 20001 the reply gives the new silver, and energy is set
 * locally to getEnergyMax without being read. Reason 20017 brings gold then energy, 20019 brings
 * gold only, and other reasons bring nothing more.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolRechargeEnergy extends Protocol
{
	public ProtocolRechargeEnergy()
	{
		setId( 35017 );
	}

	@Override
	public void encodeRequest( ChannelBuffer requestBuffer ) throws Exception
	{
		requestBuffer.writeInt( 35017 );
	}

	@Override
	public void decodeResponse( ChannelBuffer responseBuffer ) throws Exception
	{
		if( responseBuffer.readInt( ) != 35017 )
			return;
		setProcessResult( responseBuffer.readInt( ) );
		if( getProcessResult( ) == 20001 )
		{
			GameData.currentHero.setSilver( responseBuffer.readInt( ) );
			GameData.currentHero.setEnergy( GameData.currentHero.getEnergyMax( ) );
		}
		else
		{
			setFailedReason( responseBuffer.readInt( ) );
			switch( getFailedReason( ) )
			{
				case 20017:
					GameData.currentHero.setGold( responseBuffer.readInt( ) );
					GameData.currentHero.setEnergy( responseBuffer.readInt( ) );
					break;
					
				case 20019:
					GameData.currentHero.setGold( responseBuffer.readInt( ) );
					break;
					
				default:
					break;
			}
		}
	}
}
