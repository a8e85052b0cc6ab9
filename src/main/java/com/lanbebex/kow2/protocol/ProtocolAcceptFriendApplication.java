/*
 * Protocol 30085 sends the applicant hero's id, portrait id and nickname. On result 20001 it reads
 * a row id and appends a Friend built from that id and the same Hero to the current hero's friend
 * list. setHero must be called before process, since both encode and decode use the field.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Friend;
import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolAcceptFriendApplication extends Protocol{

	private Hero hero = null;
	
	public ProtocolAcceptFriendApplication() {
		super();
		setId(30085);
	}

	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
		requestBuffer.writeInt(30085);
		requestBuffer.writeInt(hero.getId());
		requestBuffer.writeInt(hero.getPortraitId());
		// The nickname is written last, after the two ints, by Utils.putStringToChannelBuffer.
		Utils.putStringToChannelBuffer(hero.getNickname(), requestBuffer);
	}

	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
		int protocolId = responseBuffer.readInt();
		if (protocolId == 30085){
			setProcessResult(responseBuffer.readInt());			
			if (getProcessResult() == 20001){
				// add a new friend
				int rowId = responseBuffer.readInt();
				// create a new friend
				Friend newFriend = new Friend();
				// The row id from the response becomes the Friend's id; the hero's own id was sent
				// in the request.
				newFriend.setId(rowId);
				newFriend.setHero(hero);
				GameData.currentHero.getFriendList().add(newFriend);				
			}
			else
			{
				// Reasons 20019 and 20011 have empty branches, so a failure changes only
				// failedReason.
				setFailedReason(responseBuffer.readInt());
				
				if (getFailedReason() == 20019){
				}
				else if (getFailedReason() == 20011){
				}
			}
		}
	}
	
	/************************ Protocol Specific Functions *******************************/
	
	public Hero getHero() {
		return hero;
	}

	public void setHero(Hero hero) {
		this.hero = hero;
	}

	
}
