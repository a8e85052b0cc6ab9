/*
 * Logs the current hero in under command 35002 and, on result 20001, rebuilds most client state
 * from one reply. The request sends the hero's id, name and password, then the cached version of
 * each static table. The reply restores those tables, the hero, its mail, the entry locations on
 * the map, an EnterResult and status recovery timing, and the profile is then saved through
 * GameData.saveProfile. Everything except adventureResult is written into static holders such as
 * GameData.currentHero, so that hero must be set before encodeRequest.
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
import com.lanbebex.kow2.entry.EnterResult;
import com.lanbebex.kow2.entry.EntryLocationOnMap;
import com.lanbebex.kow2.mail.Mail;
import com.lanbebex.kow2.mail.MailAchievementFactor;
import com.lanbebex.kow2.mail.MailCombatResult;
import com.lanbebex.kow2.merchandise.Merchandise;
import com.lanbebex.kow2.tutorial.Tutorial;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolLoginV3 extends Protocol
{
	private EnterResult	adventureResult	= null;

	/**
	 * Constructor
	 */
	public ProtocolLoginV3()
	{
		super();
		setId(35002);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.lanbebex.kow2.protocol.Protocol#encodeRequest(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception
	{
		requestBuffer.writeInt(35002);

		requestBuffer.writeInt(GameData.currentHero.getId());

		Utils.putStringToChannelBuffer(GameData.currentHero.getName(), requestBuffer);
		Utils.putStringToChannelBuffer(GameData.currentHero.getPassword(), requestBuffer);

		// The nine version ints follow a fixed order, and decodeResponse mirrors that order when
		// it unpacks the tables on success.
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
	 * 
	 * @see com.lanbebex.kow2.protocol.Protocol#decodeResponse(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception
	{
		if (responseBuffer.readInt() == 35002)
		{
			setProcessResult(responseBuffer.readInt());

			if (getProcessResult() == 20001)
			{
				// Each unpackagingStatic call consumes its own block from the shared buffer. The
				// order here must match the reply layout, since one misplaced call shifts every
				// read after it.
				UnitEnhanceBonus.unpackagingStatic(responseBuffer);
				EquipmentEnhanceBonus.unpackagingStatic(responseBuffer);
				Item.unpackagingStatic(responseBuffer);
				Skill.unpackagingStatic(responseBuffer);
				UnitClass.unpackagingStatic(responseBuffer);
				Achievement.unpackagingStatic(responseBuffer);

				GameData.unpackagingStatic(responseBuffer);

				Merchandise.unpackagingStatic(responseBuffer);
				
				Tutorial.unpackagingStatic(responseBuffer);

				// mail
				int mailCount = responseBuffer.readInt();

				ArrayList receivedSysMailList = new ArrayList();
				ArrayList receivedCommonMailList = new ArrayList();
				ArrayList receivedBattleMailList = new ArrayList();

				if (mailCount != 0)
				{
					for (int i = 0; i < mailCount; i++)
					{
						Mail mail = Mail.createFromUsage(responseBuffer.readInt());
						mail.unpackaging(responseBuffer);

						// A MailAchievementFactor mail is read, which keeps the stream aligned,
						// and then discarded. Combat results, mail with a null addresser, and mail
						// from addressers not on the hero's black list go to the battle, system
						// and common lists respectively.
						if (mail instanceof MailAchievementFactor)
						{

						} else
						{
							if (mail instanceof MailCombatResult)
							{
								receivedBattleMailList.add(mail);

							} else
							{
								if (mail.getAddresser() == null)
								{
									receivedSysMailList.add(mail);

								} else
								{
									if (!GameData.currentHero.isBlack(mail.getAddresser()))
									{
										receivedCommonMailList.add(mail);
									}
								}
							}
						}
					}
				}

				// The received mail is held in local lists until the hero has been unpacked and
				// loadAll has run, and is only then added to the hero's lists.
				GameData.currentHero.unpackaging(responseBuffer);
				GameData.currentHero.loadAll();

				for (Mail mail : (ArrayList<Mail>) receivedSysMailList)
				{
					if (mail != null)
					{
						GameData.currentHero.setStatus(5, true);
						// Inserting at index 0 reverses the received order: mails A then B end up
						// as B, A, ahead of any existing entries. Status 5 is set whenever at
						// least one non-null mail is added.
						GameData.currentHero.getSysMailList().add(0, mail);
					}
				}

				for (Mail mail : (ArrayList<Mail>) receivedCommonMailList)
				{
					if (mail != null)
					{
						GameData.currentHero.setStatus(5, true);
						GameData.currentHero.getCommonMailList().add(0, mail);
					}
				}

				for (Mail mail : (ArrayList<Mail>) receivedBattleMailList)
				{
					if (mail != null)
					{
						GameData.currentHero.setStatus(5, true);
						GameData.currentHero.getBattleMailList().add(0, mail);
					}
				}

				// entry location
				int entryLocationCount = responseBuffer.readInt();
				// The list is cleared before refilling, so it ends up holding exactly the
				// entryLocationCount locations of this reply.
				GameData.entryLocationList.clear();

				for (int i = 0; i < entryLocationCount; i++)
				{
					EntryLocationOnMap entryLocation = new EntryLocationOnMap();
					entryLocation.unpackaging(responseBuffer);

					GameData.entryLocationList.add(entryLocation);
				}

				adventureResult = EnterResult.unpackagingByType(responseBuffer);

				// The read value is negated, and the last recovery time becomes now minus that
				// negated value. A read of 30 gives a remain of -30 and a last recovery time of
				// now plus 30.
				GameData.currentHero.setStatusRecoverTimeRemain(responseBuffer.readInt() * (-1));
				GameData.currentHero.setStatusRecoverTimeMax(responseBuffer.readInt());
				GameData.currentHero.setLastStatusRecovertime(System.currentTimeMillis()
						- GameData.currentHero.getStatusRecoverTimeRemain());

				// save profile
				GameData.saveProfile();

			} else
			{
				setFailedReason(responseBuffer.readInt());
			}
		}
	}

	public EnterResult getAdventureResult()
	{
		return adventureResult;
	}

	public void setAdventureResult(EnterResult adventureResult)
	{
		this.adventureResult = adventureResult;
	}
}
