/*
 * Registers the device under id 35010 and syncs the game's static tables. The request carries the
 * string from Utils.getIMEI and ten version numbers. On 20001 the reply holds ten static blocks in
 * that same class order, then the current hero, after which the profile is saved. Reason 20008
 * instead carries a hero id, name and password followed by the same ten blocks, with no hero data
 * and no save.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.EquipmentEnhanceBonus;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.UnitEnhanceBonus;
import com.lanbebex.kow2.data.Vip;
import com.lanbebex.kow2.data.achievement.Achievement;
import com.lanbebex.kow2.data.item.Item;
import com.lanbebex.kow2.data.skill.Skill;
import com.lanbebex.kow2.data.unit.UnitClass;
import com.lanbebex.kow2.merchandise.Merchandise;
import com.lanbebex.kow2.tutorial.Tutorial;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolRegisterV2 extends Protocol
{
	public ProtocolRegisterV2()
	{
		setId( 35010 );
	}

	@Override
	public void encodeRequest( ChannelBuffer requestBuffer ) throws Exception
	{
		requestBuffer.writeInt( 35010 );
		Utils.putStringToChannelBuffer( Utils.getIMEI(), requestBuffer );
		// These ten versions are written in the same class order in which decodeResponse later
		// unpacks the static blocks.
		requestBuffer.writeInt( UnitEnhanceBonus.getVersion( ) );
		requestBuffer.writeInt( EquipmentEnhanceBonus.getVersion( ) );
		requestBuffer.writeInt( Item.version );
		requestBuffer.writeInt( Skill.version );
		requestBuffer.writeInt( UnitClass.getVersion( ) );
		requestBuffer.writeInt( Achievement.version );
		requestBuffer.writeInt( GameData.getVersion( ) );
		requestBuffer.writeInt( Merchandise.getVersion( ) );
		requestBuffer.writeInt( Tutorial.getVersion( ) );
		requestBuffer.writeInt( Vip.getVersion( ) );
	}

	@Override
	public void decodeResponse( ChannelBuffer responseBuffer ) throws Exception
	{
		if( responseBuffer.readInt( ) != 35010 )
			return;
		setProcessResult( responseBuffer.readInt( ) );
		if( getProcessResult( ) == 20001 )
		{
			// Each block is read straight from the buffer in turn, so a block that reads too few
			// or too many bytes shifts every later block and the hero data.
			UnitEnhanceBonus.unpackagingStatic( responseBuffer );
			EquipmentEnhanceBonus.unpackagingStatic( responseBuffer );
			Item.unpackagingStatic( responseBuffer );
			Skill.unpackagingStatic( responseBuffer );
			UnitClass.unpackagingStatic( responseBuffer );
			Achievement.unpackagingStatic( responseBuffer );
			GameData.unpackagingStatic( responseBuffer );
			Merchandise.unpackagingStatic( responseBuffer );
			Tutorial.unpackagingStatic( responseBuffer );
			Vip.unpackagingStatic( responseBuffer );
			
			// The hero data follows the last static block, and saveProfile runs only after it has
			// been read.
			GameData.currentHero.unpackaging( responseBuffer );
			GameData.saveProfile( );
		}
		else
		{
			setFailedReason( responseBuffer.readInt( ) );
			switch( getFailedReason( ) )
			{
				case 20007:
					break;
					
				case 20008:
					// For this reason the three hero fields come before the static blocks and are
					// set on the hero before those blocks are read.
					GameData.currentHero.setId( responseBuffer.readInt( ) );
					GameData.currentHero.setName( Utils.getStringFromChannelBuffer( responseBuffer ) );
					GameData.currentHero.setPassword( Utils.getStringFromChannelBuffer( responseBuffer ) );
					
					UnitEnhanceBonus.unpackagingStatic( responseBuffer );
					EquipmentEnhanceBonus.unpackagingStatic( responseBuffer );
					Item.unpackagingStatic( responseBuffer );
					Skill.unpackagingStatic( responseBuffer );
					UnitClass.unpackagingStatic( responseBuffer );
					Achievement.unpackagingStatic( responseBuffer );
					GameData.unpackagingStatic( responseBuffer );
					Merchandise.unpackagingStatic( responseBuffer );
					Tutorial.unpackagingStatic( responseBuffer );
					Vip.unpackagingStatic( responseBuffer );
					
					break;
					
				default:
					break;
			}
		}
	}
}
