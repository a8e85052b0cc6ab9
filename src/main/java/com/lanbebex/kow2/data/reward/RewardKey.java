/*
 * Key reward holding a count, read from the amount attribute or from one int that follows the base
 * payload, which is empty.
 */
package com.lanbebex.kow2.data.reward;

import com.lanbebex.game.GameResources;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;

/**
 * 열쇠 보상 정보,
 */

public class RewardKey extends Reward {
    
    private int amount = 0;
    
    public RewardKey() {
        setType(TYPE_KEY);
    }

    public RewardKey(Attributes attributes) {
        super(attributes);
        setAmount(Integer.parseInt(attributes.getValue("amount")));
        setType(TYPE_KEY);
    }

    public void unpackaging(ChannelBuffer buffer) throws Exception {
        super.unpackaging(buffer);
        amount = buffer.readInt();
    }
    
    /**
     * As with gold, the change goes to GameData.currentHero rather than the passed hero. Revoking
     * has no floor: taking 5 keys from 2 passes -3 to setKeyCount.
     */
    public void updateHero(Hero hero, boolean isReward) {
        if (isReward) {
            GameData.currentHero.setKeyCount(GameData.currentHero.getKeyCount() + amount);
        } else {
            GameData.currentHero.setKeyCount(GameData.currentHero.getKeyCount() - amount);
        }
    }

    @Override
    public String getName() {
        return GameResources.getString(R.string.key);
    }

    @Override
    public String getImage() {
        return "tag_key";
    }

    @Override
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
