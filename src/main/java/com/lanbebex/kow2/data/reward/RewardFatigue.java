/*
 * Fatigue reward whose amount lowers fatigue when granted and raises it when taken back, with one
 * int of payload. It overrides getAmount but not getName or getImage, so getAmountName gives only
 * the number, for example "5", and the image is empty.
 */
package com.lanbebex.kow2.data.reward;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;

/**
 * 피로도 보상 정보,
 */

public class RewardFatigue extends Reward {
    
    private int amount = 0;
    
    public RewardFatigue() {
        setType(TYPE_FATIGUE);
    }
    
    public RewardFatigue(Attributes attributes) {
        super(attributes);
        setAmount(Integer.parseInt(attributes.getValue("amount")));
        setType(TYPE_FATIGUE);
    }

    public void unpackaging(ChannelBuffer buffer) throws Exception {
        amount = buffer.readInt();
    }
    
    public void updateHero(Hero hero, boolean isReward) {
        hero.updateStatus();
        
        if (isReward) {
            hero.setFatigue(hero.getFatigue() - amount);
            
            // Fatigue is clamped to the range 0 to GameData.getFatigueMax(). With fatigue 3 and
            // amount 5, the result is set to 0 rather than -2.
            if (hero.getFatigue() < 0) {
                hero.setFatigue(0);
            }
        } else {
            hero.setFatigue(hero.getFatigue() + amount);
            
            if (hero.getFatigue() > GameData.getFatigueMax()) {
                hero.setFatigue(GameData.getFatigueMax());
            }
        }
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
