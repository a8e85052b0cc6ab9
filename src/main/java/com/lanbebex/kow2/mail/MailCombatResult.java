/*
 * Combat result mail stores a battle id plus a win flag and a reward list. load and save keep only
 * the battle id, so a mail restored from a stream keeps the defaults: isReward true and an empty
 * list. The flag and the list come only from unpackaging, and updateHero uses them to change arena
 * counters and apply each reward.
 */
package com.lanbebex.kow2.mail;

import com.lanbebex.kow2.data.reward.Reward;
import com.lanbebex.kow2.data.unit.Hero;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class MailCombatResult extends Mail {
	private int battleResultId = -1;
	private boolean isReward = true;
	private ArrayList<Reward> rewardList = new ArrayList<Reward>();
	
	public void load(DataInputStream dis) throws Exception
	{
		super.load(dis);
		
		battleResultId = dis.readInt();
	}
	
	public void save(DataOutputStream dos) throws Exception
	{
		super.save(dos);
		
		dos.writeInt(battleResultId);
	}
	
	/**
	 * After the base fields, the buffer holds the battle id, an int where 1 means a win, a reward
	 * count, then that many rewards.
	 */
	public void unpackaging(ChannelBuffer channelBuffer) throws Exception
	{
		super.unpackaging(channelBuffer);
		
		battleResultId = channelBuffer.readInt();
		isReward = (channelBuffer.readInt() == 1);
		
		int rewardNum = channelBuffer.readInt();
		// Clearing first keeps a second unpack from adding its rewards after those of the first.
		rewardList.clear();
		for (int i = 0; i < rewardNum; i++) {
			Reward reward = Reward.createFromBuffer(channelBuffer);
			rewardList.add(reward);
		}
	}
	
	/**
	 * A PVE win adds one to the combo and a loss resets it, so a combo of 3 becomes 0. A PVP
	 * result raises either the win count or the loss count.
	 */
	public void updateHero(Hero hero)
	{
		if (getUsage() == USAGE_ARENA_PVE_RESULT) {
			if (isReward) {
				hero.setArenaPveCombo(hero.getArenaPveCombo() + 1);
			} else {
				hero.setArenaPveCombo(0);
			}
		} else if (getUsage() == USAGE_ARENA_PVP_RESULT) {
			if (isReward) {
				hero.setArenaWinTimes(hero.getArenaWinTimes() + 1);
			} else {
				hero.setArenaLoseTimes(hero.getArenaLoseTimes() + 1);
			}
		}
		
		// Each reward receives the win flag, so a loss applies the rewards with false.
		for (Reward rew : rewardList) {
			rew.updateHero(hero, isReward);
		}
	}
	
	public int getBattleResultId() {
		return battleResultId;
	}
	public void setBattleResultId(int battleResultId) {
		this.battleResultId = battleResultId;
	}
	
	public boolean isReward() {
		return isReward;
	}

	public void setReward(boolean isReward) {
		this.isReward = isReward;
	}
	
	public ArrayList<Reward> getRewardList() {
		return rewardList;
	}

	public void setRewardList(ArrayList<Reward> rewardList) {
		this.rewardList = rewardList;
	}

}
