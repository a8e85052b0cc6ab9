/*
 * Reward mail reads one reward after the base fields and applies it to a hero. For a charge, it
 * first derives the money amount from the gold granted, adds it to the hero's total charge and
 * rechecks VIP status. load and save are not overridden, so the reward is not stored on the
 * stream.
 */
package com.lanbebex.kow2.mail;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.reward.Reward;
import com.lanbebex.kow2.data.reward.RewardGold;
import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;

public class MailReward extends Mail {
	private Reward reward = null;
	
	public void unpackaging(ChannelBuffer channelBuffer) throws Exception
	{
		super.unpackaging(channelBuffer);
		reward = Reward.createFromBuffer(channelBuffer);
	}
	
	public void updateHero(Hero hero)
	{
		// The reward is cast to RewardGold, so a charge must carry gold. Bonus rates are in
		// thousandths. Tiers run from 500 down to 10: the first whose bonus-inclusive threshold
		// the amount reaches undoes that bonus. With a rate of 10 gold per unit and a bonus of
		// 100, the 500 threshold is 500*10*1100/1000 = 5500, and 5500 gold gives 5500*1000/10/1100
		// = 500.
		if (getUsage() == USAGE_CHARGE) {
			int amount = ((RewardGold)reward).getAmount();
			int remain = 0;
			if (amount >= (int)(500L * GameData.getRmb2Gold() * (1000 + GameData.getRmbFiveHundred2GoldBonusRate())/ 1000L)) {
				remain = (int)(amount * 1000L / GameData.getRmb2Gold() / (1000 + GameData.getRmbFiveHundred2GoldBonusRate()));
			} else if (amount >= (int)(100L * GameData.getRmb2Gold() * (1000 + GameData.getRmbOneHundred2GoldBonusRate())/ 1000L)) {
				remain = (int)(amount * 1000L / GameData.getRmb2Gold() / (1000 + GameData.getRmbOneHundred2GoldBonusRate()));
			} else if (amount >= (int)(10L * GameData.getRmb2Gold() * (1000 + GameData.getRmbTen2GoldBonusRate())/ 1000L)) {
				remain = (int)(amount * 1000L / GameData.getRmb2Gold() / (1000 + GameData.getRmbTen2GoldBonusRate()));
			} else {
				// Below the smallest tier no bonus applies, so the amount is simply divided by the
				// rate.
				remain = amount / GameData.getRmb2Gold();
			}
			hero.setTotalCharge(hero.getTotalCharge() + remain);
			hero.checkVip();
		}
		// Rewards and charges are applied with true and penalties with false.
		reward.updateHero(hero, getUsage() == USAGE_REWARD || getUsage() == USAGE_CHARGE);
	}

	public Reward getReward() {
		return reward;
	}
	public void setReward(Reward reward) {
		this.reward = reward;
	}
}
