/*
 * Friend mail reads a friend id after the base fields. For an add-friend usage, updateHero wraps
 * the sender in a new Friend on the hero's list and stores that Friend's id.
 */
package com.lanbebex.kow2.mail;

import com.lanbebex.kow2.data.unit.Friend;
import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * There is no load or save override, so friendId does not go to the stream.
 */
public class MailFriend extends Mail {
	private int friendId = -1;
	
	public void updateHero(Hero hero)
	{
		if (getUsage() == USAGE_ADD_FRIEND) {
			Friend friend = new Friend();
			friend.setHero(getAddresser());
			hero.getFriendList().add(friend);
			friendId = friend.getId();
		}
	}
	
	public void unpackaging(ChannelBuffer channelBuffer) throws Exception
	{
		super.unpackaging(channelBuffer);
		friendId = channelBuffer.readInt();
	}
	
	public int getFriendId() {
		return friendId;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}
}
