/*
 * Mail holds one in-game message (optional sender, text, sent time, display type, usage code and
 * read flag) and is the base of the mail subclasses. createFromUsage picks the subclass for a
 * usage code. unpackaging reads a mail from a network buffer, while save and load write and read a
 * stream, with subclasses appending their own fields after the base ones. save writes the usage
 * first but load does not read it, so the caller reads that int, passes it to createFromUsage,
 * then calls load on the result. updateHero applies the mail's effect to a hero.
 */
package com.lanbebex.kow2.mail;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.unit.Hero;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.jboss.netty.buffer.ChannelBuffer;

public class Mail {
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_APPLICATION = 1;
	public static final int TYPE_DETAIL = 2;
	public static final int TYPE_NOTIFY = 3;
	
	public static final int CONTENT_LENGTH_MAX = 40;
	
	public static final int USAGE_GUILD_APPLICATION = 0;
	public static final int USAGE_COMBAT_DETAIL = 1;
	public static final int USAGE_REWARD = 2;
	public static final int USAGE_PENALTY = 3;
	public static final int USAGE_GUILD_EXPEL = 4;
	public static final int USAGE_ACHIEVEMENT_FACTOR = 6;
	public static final int USAGE_FRIEND_APPLICATION = 7;
	public static final int USAGE_DELETE_FRIEND = 8;
	public static final int USAGE_ADD_FRIEND = 9;
	public static final int USAGE_ARENA_PVE_RESULT = 10;
	public static final int USAGE_ARENA_PVP_RESULT = 11;
	public static final int USAGE_GUILD_WAR = 12;
	public static final int USAGE_QUEST_COMPLETE = 13;
	public static final int USAGE_GAIN_ACHIEVEMENT = 14;
	public static final int USAGE_CHARGE = 15;
	
	public static final int USAGE_NONE = -1;
	
	private Hero addresser = null;     //发件人
	private String content = "";       //内容
	private long sentTime = 0;         //发件时间
	private int type = TYPE_NORMAL;
	private int usage = USAGE_NONE;
	private boolean isRead = false;
	
	/**
	 * Codes not listed here, such as 5, match no branch, so mail stays null and setUsage throws a
	 * NullPointerException.
	 */
	public static Mail createFromUsage(int usage)
	{
		Mail mail = null;
		if (usage == USAGE_NONE
				|| usage == USAGE_FRIEND_APPLICATION
				|| usage == USAGE_DELETE_FRIEND
				|| usage == USAGE_GUILD_EXPEL
				|| usage == USAGE_QUEST_COMPLETE) {
			mail = new Mail();
		} else if (usage == USAGE_GUILD_APPLICATION) {
			mail = new MailApplication();
		} else if (usage == USAGE_COMBAT_DETAIL
				|| usage == USAGE_ARENA_PVE_RESULT
				|| usage == USAGE_ARENA_PVP_RESULT
				|| usage == USAGE_GUILD_WAR) {
			mail = new MailCombatResult();
		} else if (usage == USAGE_REWARD
				|| usage == USAGE_PENALTY
				|| usage == USAGE_CHARGE) {
			mail = new MailReward();
		} else if (usage == USAGE_ACHIEVEMENT_FACTOR
				|| usage == USAGE_GAIN_ACHIEVEMENT) {
			mail = new MailAchievementFactor();
		} else if (usage == USAGE_ADD_FRIEND) {
			mail = new MailFriend();
		}
		mail.setUsage(usage);
		return mail;
	}
	
	/**
	 * The base class acts only on friend removal, passing the sender to the hero; subclasses
	 * override this for their own usages.
	 */
	public void updateHero(Hero hero)
	{
		if (usage == USAGE_DELETE_FRIEND) {
			hero.removeFriendByHeroId(addresser);
		}
	}
	
	/**
	 * Network layout: an int flag where only 1 means basic sender data follows, then the content
	 * string, a long sent time and an int type; usage and the read flag are not part of this
	 * layout.
	 */
	public void unpackaging(ChannelBuffer channelBuffer) throws Exception
	{
		int exist = channelBuffer.readInt();
		if (exist == 1) {
			addresser = new Hero();
			addresser.unpackagingBasic(channelBuffer);
		}

		content = Utils.getStringFromChannelBuffer(channelBuffer);
		sentTime = channelBuffer.readLong();
		type = channelBuffer.readInt();
	}
	
	/**
	 * Stream layout: usage, a sender marker (-1 for none, 0 when basic sender data follows),
	 * content, sent time, type, then the read flag as 1 or 0.
	 */
	public void save(DataOutputStream dos) throws Exception
	{
		dos.writeInt(usage);
		if (addresser == null) {
			dos.writeInt(-1);
		} else {
			dos.writeInt(0);
			addresser.saveBasic(dos);
		}
		
		Utils.putStringToDataInputStream(content, dos);
		dos.writeLong(sentTime);
		dos.writeInt(type);
		dos.writeInt(isRead ? 1 : 0);
	}
	
	public void load(DataInputStream dis) throws Exception
	{
		//usage放到外部读入
		int exist = dis.readInt();
		// Any marker other than -1 is taken to mean that sender data follows, which matches the 0
		// written by save.
		if (exist != -1) {
			addresser = new Hero();
			addresser.loadBasic(dis);
		}
		content = Utils.getStringFromDataInputStream(dis);
		sentTime = dis.readLong();
		type = dis.readInt();
		isRead = (dis.readInt() == 1);
	}
	
	public Hero getAddresser() {
		return addresser;
	}
	public void setAddresser(Hero addresser) {
		this.addresser = addresser;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public long getSentTime() {
		return sentTime;
	}
	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public int getUsage() {
		return usage;
	}

	public void setUsage(int usage) {
		this.usage = usage;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
}
