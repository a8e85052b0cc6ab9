/*
 * Requests rank-challenge entries under id 35001 using mode, countPerPage and updateCombatTeam,
 * then decodes the reply. On 20001 the player's own rank and bonus figures go into RankChallenge
 * static setters, and each listed entry is appended to rankChallengeList. getRankChallengeList
 * returns that same list object. Other results store only a failure reason.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.RankChallenge;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolRankChallengeQuery extends Protocol
{
	public static final int	MODE_STRIDE				= 0;
	public static final int	MODE_CONTINUOUS			= 1;
	/**
	 * encodeRequest writes mode without checking it against these values, and a new instance sends
	 * -1.
	 */
	public static final int	MODE_TOP				= 2;

	private int							mode = -1;
	private int							countPerPage = 0;
	private boolean						updateCombatTeam = false;
	private ArrayList< RankChallenge >	rankChallengeList		= new ArrayList< RankChallenge >( );

	public ProtocolRankChallengeQuery()
	{
		setId( 35001 );
	}

	@Override
	public void encodeRequest( ChannelBuffer requestBuffer ) throws Exception
	{
		requestBuffer.writeInt( 35001 );
		requestBuffer.writeInt( mode );
		requestBuffer.writeInt( countPerPage );
		// Sent as the int 1 for true and 0 for false.
		requestBuffer.writeInt( updateCombatTeam ? 1 : 0 );
	}

	@Override
	public void decodeResponse( ChannelBuffer responseBuffer ) throws Exception
	{
		if( responseBuffer.readInt() != 35001 )
			return;
		setProcessResult( responseBuffer.readInt( ) );
		if( getProcessResult( ) == 20001 )
		{
			RankChallenge.setMyRank( responseBuffer.readInt( ) );
			RankChallenge.setMyGoldBonus( responseBuffer.readInt( ) );
			RankChallenge.setMySilverBonus( responseBuffer.readInt( ) );
			RankChallenge.setMyBonusRefreshTime( responseBuffer.readInt( ) );
			RankChallenge.setMyBonusTimeRemain( responseBuffer.readInt( ) );
			RankChallenge.setMyBonusPerRefresh( responseBuffer.readInt( ) );
			
			// This is the entry count. A count of 0 or less leaves the list unchanged, while 3
			// runs RankChallenge.unpackaging three times in a row on the buffer.
			int count = responseBuffer.readInt( );
			
			for( int i = 0; i < count; i++ )
			{
				RankChallenge rankChallenge = new RankChallenge( );
				rankChallenge.unpackaging( responseBuffer );
				// Entries are added to the existing list, so decoding twice with one instance
				// keeps the first batch ahead of the second.
				rankChallengeList.add( rankChallenge );
			}
		}
		else
		{
			setFailedReason( responseBuffer.readInt( ) );
		}
	}

	public int getMode( )
	{
		return mode;
	}

	public void setMode( int mode )
	{
		this.mode = mode;
	}

	public int getCountPerPage( )
	{
		return countPerPage;
	}

	public void setCountPerPage( int countPerPage )
	{
		this.countPerPage = countPerPage;
	}

	public boolean isUpdateCombatTeam( )
	{
		return updateCombatTeam;
	}

	public void setUpdateCombatTeam( boolean updateCombatTeam )
	{
		this.updateCombatTeam = updateCombatTeam;
	}

	public ArrayList< RankChallenge > getRankChallengeList( )
	{
		return rankChallengeList;
	}
}
