/*
 * Sends a challenge for the value in rank under id 30115 and decodes the fight. On 20001 the reply
 * holds a BattleResult followed by the hero's morale. On failure reason 20013 it holds morale
 * alone, and other reasons hold nothing more.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.battle.BattleResult;
import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolRankChallengeAttack extends Protocol
{	
	/**
	 * Starts at -1 and is sent unchecked, so -1 goes out if setRank is not called before encoding.
	 */
	private int				rank					= -1;
	private BattleResult	battleResult			= null;

	public ProtocolRankChallengeAttack()
	{
		setId( 30115 );
	}

	@Override
	public void encodeRequest( ChannelBuffer requestBuffer ) throws Exception
	{
		requestBuffer.writeInt( 30115 );
		requestBuffer.writeInt( rank );
	}

	@Override
	public void decodeResponse( ChannelBuffer responseBuffer ) throws Exception
	{
		if( responseBuffer.readInt( ) != 30115 )
			return;
		setProcessResult( responseBuffer.readInt( ) );
		if( getProcessResult( ) == 20001 )
		{
			battleResult = new BattleResult( );
			battleResult.unpackaging( responseBuffer );
			// Morale sits right after the battle result, so it lines up only if
			// BattleResult.unpackaging consumes exactly its own bytes.
			GameData.currentHero.setMorale( responseBuffer.readInt( ) );
		}
		else
		{
			setFailedReason( responseBuffer.readInt( ) );
			switch( getFailedReason( ) )
			{
				case 20013:
					GameData.currentHero.setMorale( responseBuffer.readInt( ) );
					break;
				default:
					break;
			}
		}
	}

	public int getRank( )
	{
		return rank;
	}

	public void setRank( int rank )
	{
		this.rank = rank;
	}

	public BattleResult getBattleResult( )
	{
		return battleResult;
	}

	public void setBattleResult( BattleResult battleResult )
	{
		this.battleResult = battleResult;
	}
}
