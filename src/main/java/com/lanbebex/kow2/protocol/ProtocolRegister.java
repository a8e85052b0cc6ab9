/*
 * Registers a new account under command 30001, sending the value of Utils.getIMEI followed by the
 * cached version of each static table. The tables are sent in the same order ProtocolLoginV3 uses.
 * On result 20001 the reply restores those tables and the full hero, then the profile is saved.
 * Failure reason 20008 instead carries the hero's id, name and password followed by the same table
 * blocks; those are stored without unpacking the hero or saving the profile. Reason 20007 carries
 * nothing more.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.EquipmentEnhanceBonus;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.UnitEnhanceBonus;
import com.lanbebex.kow2.data.achievement.Achievement;
import com.lanbebex.kow2.data.item.Item;
import com.lanbebex.kow2.data.skill.Skill;
import com.lanbebex.kow2.data.unit.UnitClass;
import com.lanbebex.kow2.merchandise.Merchandise;
import com.lanbebex.kow2.tutorial.Tutorial;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolRegister extends Protocol
{
	/**
	 * Constructor
	 */
	public ProtocolRegister()
	{
		super();
		setId(30001);
	}

	/**
	 * (non-Javadoc)
	 * @see com.lanbebex.kow2.protocol.Protocol#encodeRequest(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception
	{
		requestBuffer.writeInt(30001);

		Utils.putStringToChannelBuffer(Utils.getIMEI(), requestBuffer);

		requestBuffer.writeInt(UnitEnhanceBonus.getVersion());
		requestBuffer.writeInt(EquipmentEnhanceBonus.getVersion());
		requestBuffer.writeInt(Item.version);
		requestBuffer.writeInt(Skill.version);
		requestBuffer.writeInt(UnitClass.getVersion());
		requestBuffer.writeInt(Achievement.version);

		requestBuffer.writeInt(GameData.getVersion());
		requestBuffer.writeInt(Merchandise.getVersion());
		requestBuffer.writeInt(Tutorial.getVersion());
	}

	/**
	 * (non-Javadoc)
	 * @see com.lanbebex.kow2.protocol.Protocol#decodeResponse(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception
	{
		if (responseBuffer.readInt() == 30001)
		{
			setProcessResult(responseBuffer.readInt());

			if (getProcessResult() == 20001)
			{
				// The nine unpackagingStatic calls must run in the same order as the version ints
				// written in encodeRequest, since each consumes its own block from the shared
				// buffer.
				UnitEnhanceBonus.unpackagingStatic(responseBuffer);
				EquipmentEnhanceBonus.unpackagingStatic(responseBuffer);
				Item.unpackagingStatic(responseBuffer);
				Skill.unpackagingStatic(responseBuffer);
				UnitClass.unpackagingStatic(responseBuffer);
				Achievement.unpackagingStatic(responseBuffer);
				GameData.unpackagingStatic(responseBuffer);
				Merchandise.unpackagingStatic(responseBuffer);
				Tutorial.unpackagingStatic(responseBuffer);

				// The hero block follows the tables, and saveProfile runs only after both have
				// been read.
				GameData.currentHero.unpackaging(responseBuffer);

				GameData.saveProfile();

			} else
			{
				setFailedReason(responseBuffer.readInt());

				if (getFailedReason() == 20007)
				{

				} else if (getFailedReason() == 20008)
				{
					// Only the identity fields are read here: the id, then the name and password
					// strings, in that order. The table blocks follow them in the same nine-call
					// sequence as the success branch.
					GameData.currentHero.setId(responseBuffer.readInt());
					GameData.currentHero.setName(Utils.getStringFromChannelBuffer(responseBuffer));
					GameData.currentHero.setPassword(Utils.getStringFromChannelBuffer(responseBuffer));

					UnitEnhanceBonus.unpackagingStatic(responseBuffer);
					EquipmentEnhanceBonus.unpackagingStatic(responseBuffer);
					Item.unpackagingStatic(responseBuffer);
					Skill.unpackagingStatic(responseBuffer);
					UnitClass.unpackagingStatic(responseBuffer);
					Achievement.unpackagingStatic(responseBuffer);
					GameData.unpackagingStatic(responseBuffer);
					Merchandise.unpackagingStatic(responseBuffer);
					Tutorial.unpackagingStatic(responseBuffer);
				}
			}
		}
	}
}
