/*
 * Toggles a guild member's guild-war flag under id 30033. encodeRequest sends the member's hero id
 * and the opposite of the current flag as 0 or 1. On 20001, decodeResponse flips the same flag on
 * the local GuildMember, so it ends at the value that was sent. Other results store only the
 * failure reason.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.guild.GuildMember;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolSetJoinGuildWarFlag extends Protocol
{
	/**
	 * This must be set before encodeRequest, which dereferences it and would throw
	 * NullPointerException on the default null.
	 */
	private GuildMember	guildMember			= null;

	public ProtocolSetJoinGuildWarFlag()
	{
		setId( 30033 );
	}

	@Override
	public void encodeRequest( ChannelBuffer requestBuffer ) throws Exception
	{
		requestBuffer.writeInt( 30033 );
		requestBuffer.writeInt( guildMember.getHero( ).getId( ) );
		requestBuffer.writeInt( guildMember.isCanJoinGuildWar( ) ? 0 : 1 );
	}

	@Override
	public void decodeResponse( ChannelBuffer responseBuffer ) throws Exception
	{
		if( responseBuffer.readInt( ) != 30033 )
			return;
		setProcessResult( responseBuffer.readInt( ) );
		if( getProcessResult( ) == 20001 )
		{
			boolean isCanJoinGuildWar = guildMember.isCanJoinGuildWar( );
			guildMember.setCanJoinGuildWar( !isCanJoinGuildWar );
		}
		else
		{
			setFailedReason( responseBuffer.readInt( ) );
			switch( getFailedReason( ) )
			{
				default:
					break;
			}
		}
	}

	public GuildMember getGuildMember( )
	{
		return guildMember;
	}

	public void setGuildMember( GuildMember guildMember )
	{
		this.guildMember = guildMember;
	}
}
