/*
 * Claims the rank-challenge bonus under id 30116. On 20001 the reply's gold and silver replace the
 * hero's totals, and the RankChallenge gold and silver bonus values are set to zero locally
 * without being read from the buffer. Any other result records only the failure reason.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.RankChallenge;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolRankChallengeFetchBonus extends Protocol
{
	public ProtocolRankChallengeFetchBonus()
	{
		setId( 30116 );
	}

	@Override
	public void encodeRequest( ChannelBuffer requestBuffer ) throws Exception
	{
		requestBuffer.writeInt( 30116 );
	}

	@Override
	public void decodeResponse( ChannelBuffer responseBuffer ) throws Exception
	{
		if( responseBuffer.readInt( ) != 30116 )
			return;
		setProcessResult( responseBuffer.readInt( ) );
		if( getProcessResult( ) == 20001 )
		{
			GameData.currentHero.setGold( responseBuffer.readInt( ) );
			GameData.currentHero.setSilver( responseBuffer.readInt( ) );
			RankChallenge.setMyGoldBonus( 0 );
			RankChallenge.setMySilverBonus( 0 );
		}
		else
		{
			setFailedReason( responseBuffer.readInt( ) );
		}
	}
}
