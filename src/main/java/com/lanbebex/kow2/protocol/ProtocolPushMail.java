/*
 * Decodes a pushed batch of mails and files each one into GameData.currentHero's mail lists.
 * Type-3 mails go only to notAddMailList. Other mails go to the battle, system or common list,
 * raise status 5 with a sound, and are added to mailList. Both lists are cleared on every decode,
 * so they hold only the latest push.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.GameResources;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.mail.Mail;
import com.lanbebex.kow2.mail.MailAchievementFactor;
import com.lanbebex.kow2.mail.MailCombatResult;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolPushMail extends Protocol {
	private ArrayList<Mail> mailList = new ArrayList<Mail>();
	private ArrayList<Mail> notAddMailList = new ArrayList<Mail>();
			
	@Override
	public void decodeResponse(ChannelBuffer buf) throws Exception {
		int count = buf.readInt();
		mailList.clear();
		notAddMailList.clear();
		
		for(int i=0; i<count; i++) {
			// The usage int comes before the mail body and must be read first, because it decides
			// which Mail subclass parses the rest of the entry.
			Mail mail = Mail.createFromUsage(buf.readInt());
			mail.unpackaging(buf);
			
			if(mail.getType() == 3) {
				if(mail.getUsage() == 13) {
					GameResources.playSound(R.raw.new_status);
					
					GameData.currentHero.setStatus(2, true);
				}else if(mail instanceof MailAchievementFactor) {
					mail.getUsage();
				}
				
				notAddMailList.add(mail);
			}else {
				if(mail instanceof MailCombatResult) {
					if(mail.getUsage() == 12) {
						GameData.currentHero.setGuildWarMail((MailCombatResult)mail);
					}
					
					// Inserting at index 0 keeps the newest mail at the front of the hero's list.
					GameData.currentHero.getBattleMailList().add(0, mail);
				}else if(mail.getAddresser() == null) {
					GameData.currentHero.getSysMailList().add(0, mail);
				}else {
					// Mail from a blacklisted addresser is dropped entirely: it joins no list,
					// plays no sound and skips updateHero.
					if(GameData.currentHero.isBlack(mail.getAddresser())) {
						continue;
					}
					
					GameData.currentHero.getCommonMailList().add(0, mail);
				}
				
				GameResources.playSound(R.raw.new_status);
				GameData.currentHero.setStatus(5, true);
				mailList.add(mail);
			}
			
			// Reached by every type-3 mail and by each non-type-3 mail that was kept.
			mail.updateHero(GameData.currentHero);
		}
	}

	public ArrayList<Mail> getMailList() {
		return mailList;
	}

	public void setMailList(ArrayList<Mail> mailList) {
		this.mailList = mailList;
	}

	public ArrayList<Mail> getNotAddMailList() {
		return notAddMailList;
	}

	public void setNotAddMailList(ArrayList<Mail> notAddMailList) {
		this.notAddMailList = notAddMailList;
	}
}
