/*
 * Builds a request that sends a friend hero id under id 35011 and decodes the reply into battle
 * and hero state. decodeResponse reads the buffer strictly in sequence. On result 20001 it fills
 * battleResult, gives GameData.currentHero a new NPC combat team, and overwrites the hero's
 * silver, energy, exp, level and fatigue fields. On any other result it reads a failure reason
 * and, for some reasons, extra fields. Callers read battleResult, adventureResult and isLevelUp
 * after decoding.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.battle.BattleResult;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.CombatTeam;
import com.lanbebex.kow2.entry.EnterResult;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQuestAttackV3 extends Protocol
{
	/**
	 * encodeRequest writes this as-is, so -1 goes out unless setFriendHeroId is called first.
	 */
	private int					friendHeroId		= -1;
	private EnterResult			adventureResult		= null;
	private BattleResult		battleResult		= null;
	/**
	 * Set only in the 20001 branch, so after a failed reply it keeps its earlier value, which is
	 * false on a new instance.
	 */
	private boolean				isLevelUp			= false;

	public ProtocolQuestAttackV3()
	{
		setId( 35011 );
	}

	@Override
	public void encodeRequest( ChannelBuffer requestBuffer ) throws Exception
	{
		requestBuffer.writeInt( 35011 );
		requestBuffer.writeInt( friendHeroId );
	}

	@Override
	public void decodeResponse( ChannelBuffer responseBuffer ) throws Exception
	{
		// If the leading id differs, decoding stops here and every field keeps its prior value.
		if( responseBuffer.readInt( ) != 35011 )
			return;
		setProcessResult( responseBuffer.readInt( ) );
		if( getProcessResult( ) == 20001 )
		{
			battleResult = new BattleResult( );
			battleResult.unpackaging( responseBuffer );

			CombatTeam npcCombatTeam = new CombatTeam();

			// The mode int comes before the combat data in the stream, so it must be read first.
			npcCombatTeam.setMode( responseBuffer.readInt( ) );
			npcCombatTeam.unpackagingCombat( responseBuffer );

			GameData.currentHero.setNpcCombatTeam( npcCombatTeam );

			GameData.currentHero.setSilver( responseBuffer.readInt( ) );
			GameData.currentHero.setEnergy( responseBuffer.readInt( ) );
			GameData.currentHero.setExp( responseBuffer.readInt( ) );
			
			// This is compared before setLevel, while the old level is still stored. For example,
			// a stored 9 and a received 10 set isLevelUp true, and a received 9 sets it false.
			int currentLevel = responseBuffer.readInt( );
			if( currentLevel > GameData.currentHero.getLevel( ) )
				setLevelUp( true );
			else
				setLevelUp( false );
			
			GameData.currentHero.setLevel( currentLevel );
			
			GameData.currentHero.setFatigue( responseBuffer.readInt( ) );
			GameData.currentHero.setFatigueRecoverTimeRemain( responseBuffer.readInt( ) );
		}
		else
		{
			setFailedReason( responseBuffer.readInt( ) );
			switch( getFailedReason( ) )
			{
				case 20026:
					break;
					
				case 20019:
					// Only reason 20019 carries an EnterResult, and 20011 carries fatigue and its
					// recovery time. Every other reason carries nothing after the code.
					adventureResult = EnterResult.unpackagingByType( responseBuffer );
					break;
					
				case 20011:
					GameData.currentHero.setFatigue( responseBuffer.readInt( ) );
					GameData.currentHero.setFatigueRecoverTimeRemain( responseBuffer.readInt( ) );
					break;
				
				case 20009:
					break;
					
				default:
					break;
			}
		}
	}

	public EnterResult getAdventureResult( )
	{
		return adventureResult;
	}

	public void setAdventureResult( EnterResult adventureResult )
	{
		this.adventureResult = adventureResult;
	}

	public BattleResult getBattleResult( )
	{
		return battleResult;
	}

	public void setBattleResult( BattleResult battleResult )
	{
		this.battleResult = battleResult;
	}

	public boolean isLevelUp( )
	{
		return isLevelUp;
	}

	public void setLevelUp( boolean isLevelUp )
	{
		this.isLevelUp = isLevelUp;
	}

	public int getFriendHeroId( )
	{
		return friendHeroId;
	}

	public void setFriendHeroId( int friendHeroId )
	{
		this.friendHeroId = friendHeroId;
	}
}
