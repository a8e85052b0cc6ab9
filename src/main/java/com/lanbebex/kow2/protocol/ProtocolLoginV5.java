/*
 * Logs the current hero in with message 35009, sending id, name, password and the version of each
 * of ten cached static tables; on result 20001 it rebuilds client state from the reply. The reply
 * is read strictly in order: the ten static tables, then mails, the hero, entry locations on the
 * map, an EnterResult and status-recovery timing, after which the profile is saved. Mails are
 * sorted into system, common and battle lists while they are read, but they are attached to the
 * hero only after it has been unpacked. Any other result reads just a failed-reason int.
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
import com.lanbebex.kow2.entry.EnterResult;
import com.lanbebex.kow2.entry.EntryLocationOnMap;
import com.lanbebex.kow2.mail.Mail;
import com.lanbebex.kow2.mail.MailAchievementFactor;
import com.lanbebex.kow2.mail.MailCombatResult;
import com.lanbebex.kow2.merchandise.Merchandise;
import com.lanbebex.kow2.tutorial.Tutorial;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolLoginV5 extends Protocol {

	private EnterResult adventureResult = null;

	public ProtocolLoginV5(){
		setId(35009);
	}
	
	@Override
	public void encodeRequest(ChannelBuffer buffer) throws Exception {
		
		buffer.writeInt(35009);
		
		buffer.writeInt(GameData.currentHero.getId());
		Utils.putStringToChannelBuffer(GameData.currentHero.getName(), buffer);
		Utils.putStringToChannelBuffer(GameData.currentHero.getPassword(), buffer);
		
		// Versions are written in the same order in which the static tables are unpacked below;
		// both are positional, so the two lists must change together.
		buffer.writeInt(UnitEnhanceBonus.getVersion());
		buffer.writeInt(EquipmentEnhanceBonus.getVersion());
		buffer.writeInt(Item.version);
		buffer.writeInt(Skill.version);
		buffer.writeInt(UnitClass.getVersion());
		buffer.writeInt(Achievement.version);
		buffer.writeInt(GameData.getVersion());
		buffer.writeInt(Merchandise.getVersion());
		buffer.writeInt(Tutorial.getVersion());
		buffer.writeInt(Vip.getVersion());
	}

	@Override
	public void decodeResponse(ChannelBuffer buffer) throws Exception {
		
		ChannelBuffer responseBuf = buffer;
		
		final int CHECK_NUM = responseBuf.readInt();
		
		if(CHECK_NUM == 35009){
			setProcessResult(responseBuf.readInt());

			if(getProcessResult() == 20001){
				
				UnitEnhanceBonus.unpackagingStatic(responseBuf);
				EquipmentEnhanceBonus.unpackagingStatic(responseBuf);
				Item.unpackagingStatic(responseBuf);
				Skill.unpackagingStatic(responseBuf);
				UnitClass.unpackagingStatic(responseBuf);
				Achievement.unpackagingStatic(responseBuf);
				GameData.unpackagingStatic(responseBuf);
				Merchandise.unpackagingStatic(responseBuf);
				Tutorial.unpackagingStatic(responseBuf);
				Vip.unpackagingStatic(responseBuf);
				
				int mailCount = responseBuf.readInt();
				ArrayList<Mail> receivedSysMailList = new ArrayList<Mail>();
				ArrayList<Mail> receivedCommonMailList = new ArrayList<Mail>();
				ArrayList<Mail> receivedBattleMailList = new ArrayList<Mail>();
				if(mailCount != 0){
					for(int i = 0 ; i < mailCount ; i++){
						// Each mail starts with a usage int that picks the Mail subclass, which
						// then reads its own fields.
						Mail mail = Mail.createFromUsage(responseBuf.readInt());
						mail.unpackaging(responseBuf);
						
						if (mail instanceof MailAchievementFactor) {
							// achievement mails are not kept in any mail list
						}
						else if (mail instanceof MailCombatResult) {
							receivedBattleMailList.add(mail);
						}
						else{
							// A null addresser means a system mail. Mails from addressers on the
							// black list are dropped, checked against the hero as it stands before
							// this reply is unpacked.
							if(mail.getAddresser() == null){
								receivedSysMailList.add(mail);
							}
							else{
								if(!GameData.currentHero.isBlack(mail.getAddresser())){
									receivedCommonMailList.add(mail);
								}
							}
						}
					}
				}
				
				// Hero data follows the mail block in the buffer, so the mails must be read first
				// even though they are attached afterwards.
				GameData.currentHero.unpackaging(responseBuf);
				GameData.currentHero.loadAll();
				
				for(Mail mail : receivedSysMailList){
					if(mail != null){
						GameData.currentHero.setStatus(5, true);
						// Inserting at index 0 reverses wire order: mails A, B, C end up as C, B,
						// A at the front of the list. Each attached mail also sets hero status 5.
						GameData.currentHero.getSysMailList().add(0, mail);
					}
				}
				
				for(Mail mail : receivedCommonMailList){
					if(mail != null){
						GameData.currentHero.setStatus(5, true);
						GameData.currentHero.getCommonMailList().add(0, mail);
					}
				}
				
				for(Mail mail : receivedBattleMailList){
					if(mail != null){
						GameData.currentHero.setStatus(5, true);
						GameData.currentHero.getBattleMailList().add(0, mail);
					}
				}
				
				int entryLocationCount = responseBuf.readInt();
				// The list is cleared first so that a second login does not duplicate locations.
				GameData.entryLocationList.clear();
				for(int i = 0 ; i < entryLocationCount ; i++){
					EntryLocationOnMap entryLocation = new EntryLocationOnMap();
					entryLocation.unpackaging(responseBuf);
					GameData.entryLocationList.add(entryLocation);
				}
				
				adventureResult = EnterResult.unpackagingByType(responseBuf);
				
				// The remaining time arrives positive and is stored negated. For example, 30000
				// with a max of 60000 gives remain -30000 and a last-recover time 90000 before
				// now.
				GameData.currentHero.setStatusRecoverTimeRemain(responseBuf.readInt()*-1);
				GameData.currentHero.setStatusRecoverTimeMax(responseBuf.readInt());
				
				GameData.currentHero.setLastStatusRecovertime(System.currentTimeMillis() - (GameData.currentHero.getStatusRecoverTimeMax()-GameData.currentHero.getStatusRecoverTimeRemain()));
				
				GameData.saveProfile();
			}
			else{
				setFailedReason(responseBuf.readInt());
				
				if(getFailedReason() == 20009){
					
				}
			}
		}

	}

	public EnterResult getAdventureResult() {
		return adventureResult;
	}
	
	public void setAdventureResult(EnterResult adventureResult) {
		this.adventureResult = adventureResult;
	}

}
