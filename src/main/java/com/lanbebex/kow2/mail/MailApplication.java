/*
 * Guild application mail appends an applicant id and name after the base fields in load, save and
 * unpackaging. Unpacking a normal-type mail also writes these values into the global current hero.
 */
package com.lanbebex.kow2.mail;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.jboss.netty.buffer.ChannelBuffer;

public class MailApplication extends Mail {
	private int applicantId = 0;
	private String applicantName = "";
	
	public void load(DataInputStream dis) throws Exception
	{
		super.load(dis);

		applicantId = dis.readInt();
		applicantName = Utils.getStringFromDataInputStream(dis);
	}
	
	public void save(DataOutputStream dos) throws Exception
	{
		super.save(dos);
		
		dos.writeInt(applicantId);
		Utils.putStringToDataInputStream(applicantName, dos);
	}
	
	public void unpackaging(ChannelBuffer channelBuffer) throws Exception
	{
		super.unpackaging(channelBuffer);

		applicantId = channelBuffer.readInt();
		applicantName = Utils.getStringFromChannelBuffer(channelBuffer);
		
		// This writes to GameData.currentHero rather than to a hero passed in, so it needs that
		// global to be set before the buffer is read.
		if (getType() == TYPE_NORMAL) {
			GameData.currentHero.setGuildId(applicantId);
			GameData.currentHero.setGuildName(applicantName);
		}
	}
	
	public void updateHero(Hero hero)
	{
		if (getUsage() == USAGE_GUILD_APPLICATION) {
			
		}
	}
	
	public int getApplicantId() {
		return applicantId;
	}
	public void setApplicantId(int applicantId) {
		this.applicantId = applicantId;
	}
	
	public String getApplicantName() {
		return applicantName;
	}
	public void setApplicantName(String applicantName) {
		this.applicantName = applicantName;
	}
}
