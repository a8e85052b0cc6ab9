/*
 * Achievement mail carries one factor id, appended after the base fields in load, save and
 * unpackaging. updateHero maps that id to a single hero counter and raises it by one.
 */
package com.lanbebex.kow2.mail;

import com.lanbebex.kow2.data.unit.Hero;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.jboss.netty.buffer.ChannelBuffer;

public class MailAchievementFactor extends Mail {
	private int factorId = -1;
	
	public void load(DataInputStream dis) throws Exception
	{
		super.load(dis);
		
		factorId = dis.readInt();
	}
	
	public void save(DataOutputStream dos) throws Exception
	{
		super.save(dos);
		
		dos.writeInt(factorId);
	}

	public void unpackaging(ChannelBuffer channelBuffer) throws Exception
	{
		super.unpackaging(channelBuffer);
		
		factorId = channelBuffer.readInt();
	}
	
	/**
	 * Ids 0 to 7 each bump one counter, so id 2 with a count of 4 leaves 5; the default -1 or any
	 * other id changes nothing. The base updateHero is not called, so its friend-removal step
	 * never runs here.
	 */
	public void updateHero(Hero hero)
	{
		switch (factorId) {
		case 0:
			hero.setEnhanceUnitTimes(hero.getEnhanceUnitTimes() + 1);
			break;
		case 1:
			hero.setEnhanceEquipmentTimes(hero.getEnhanceEquipmentTimes() + 1);
			break;
		case 2:
			hero.setSideQuestCompleteTimes(hero.getSideQuestCompleteTimes() + 1);
			break;
		case 3:
			hero.setOpenSiteTreasureTimes(hero.getOpenSiteTreasureTimes() + 1);
			break;
		case 4:
			hero.setTransactionWinTimes(hero.getTransactionWinTimes() + 1);
			break;
		case 5:
			hero.setKingRewardTimes(hero.getKingRewardTimes() + 1);
			break;
		case 6:
			hero.setEnchantUnitTimes(hero.getEnchantUnitTimes() + 1);
			break;
		case 7:
			hero.setEnchantEquipmentTimes(hero.getEnchantEquipmentTimes() + 1);
			break;
		}
	}
	
	public int getFactorId() {
		return factorId;
	}

	public void setFactorId(int factorId) {
		this.factorId = factorId;
	}
}
