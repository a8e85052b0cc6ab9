/*
 * Image-and-text sprite for one Reward. The caller sets the reward with setReward; refreshReward
 * then reads its numeric type code, casts it to the matching reward subclass, and passes image,
 * label and amount to the inherited setText. The slot background is shown only for item rewards.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.reward.Reward;
import com.lanbebex.kow2.data.reward.RewardExp;
import com.lanbebex.kow2.data.reward.RewardGold;
import com.lanbebex.kow2.data.reward.RewardGuildScore;
import com.lanbebex.kow2.data.reward.RewardItem;
import com.lanbebex.kow2.data.reward.RewardKey;
import com.lanbebex.kow2.data.reward.RewardMorale;
import com.lanbebex.kow2.data.reward.RewardSilver;
import com.lanbebex.kow2.data.reward.RewardUnit;

public class RewardImageText extends UnitImageTextSprite {
	
	/**
	 * This is null until setReward runs; calling refreshReward on a null reward throws
	 * NullPointerException.
	 */
	private Reward reward = null;

	public RewardImageText(String bmpStr, String textStr, boolean hasFrame, RectF bounds, GameSprite parent) {
		super(bmpStr, textStr, hasFrame, bounds, parent);
	}
	
	public void refreshReward(){
		// Each branch relies on the type code matching the subclass it casts to; a mismatch throws
		// ClassCastException. A code with no branch leaves the display unchanged.
		if(reward.getType() == 3){
			
			getSlotBmpSprite().setVisible(false);
			
			RewardUnit rewardCompanion = (RewardUnit)reward;
			
			// Unit reward: the generic localized reward label, with the amount as text.
			setText(rewardCompanion.getImage(), GameResources.getString(R.string.reward), String.valueOf(rewardCompanion.getAmount()));
		}else if(reward.getType() == 6){
			
			getSlotBmpSprite().setVisible(false);
			
			RewardGuildScore rewardWarScore = (RewardGuildScore)reward;
			
			setText(rewardWarScore.getImage(), GameResources.getString(R.string.reward), String.valueOf(rewardWarScore.getAmount()));
		}else if(reward.getType() == 8){
			
			getSlotBmpSprite().setVisible(false);
			
			RewardExp rewardExp = (RewardExp)reward;
			
			setText(rewardExp.getImage(), GameResources.getString(R.string.reward), String.valueOf(rewardExp.getAmount()));
		}else if(reward.getType() == 0){
			
			getSlotBmpSprite().setVisible(false);
			
			RewardGold rewardGold = (RewardGold)reward;
			
			setText(rewardGold.getImage(), GameResources.getString(R.string.reward), String.valueOf(rewardGold.getAmount()));
		}else if(reward.getType() == 2){
			
			// Only item rewards (type 2) keep the slot background visible.
			getSlotBmpSprite().setVisible(true);
			
			RewardItem rewardItem = (RewardItem)reward;
			
			setText(rewardItem.getImage(), GameResources.getString(R.string.reward), String.valueOf(rewardItem.getAmount()));
		}else if(reward.getType() == 1){
			
			getSlotBmpSprite().setVisible(false);
			
			RewardSilver rewardSilver = (RewardSilver)reward;
			
			setText(rewardSilver.getImage(), GameResources.getString(R.string.reward), String.valueOf(rewardSilver.getAmount()));
		}else if(reward.getType() == 5){
			
			getSlotBmpSprite().setVisible(false);
			
			RewardMorale rewardSin = (RewardMorale)reward;
			
			// Morale and key rewards use their own name as the label instead of the generic reward
			// string.
			setText(rewardSin.getImage(), rewardSin.getName(), String.valueOf(rewardSin.getAmount()));
		}else if(reward.getType() == 9){
			
			getSlotBmpSprite().setVisible(false);
			
			RewardKey rewardKey = (RewardKey)reward;
			
			setText(rewardKey.getImage(), rewardKey.getName(), String.valueOf(rewardKey.getAmount()));
		}
	}

	public Reward getReward() {
		return reward;
	}

	public void setReward(Reward reward) {
		// This only stores the reward; the display changes when refreshReward is called.
		this.reward = reward;
	}

	
	
	
}
