/*
 * Gold reward with one amount, read from the amount attribute or from one int that follows the
 * base payload, which is empty.
 */
package com.lanbebex.kow2.data.reward;

import com.lanbebex.game.GameResources;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;

/**
 * 금화 보상 정보,
 */

public class RewardGold extends Reward {
    
    private int amount = 0;
    
    public RewardGold() {
        setType(TYPE_GOLD);
    }

    public RewardGold(Attributes attributes) {
        super(attributes);
        setAmount(Integer.parseInt(attributes.getValue("amount")));
        setType(TYPE_GOLD);
    }

    public void unpackaging(ChannelBuffer buffer) throws Exception {
        super.unpackaging(buffer);
        amount = buffer.readInt();
    }
    
    /**
     * The hero argument is ignored: gold is added to or subtracted from GameData.currentHero,
     * whichever hero is passed. No floor at zero is applied here.
     */
    public void updateHero(Hero hero, boolean isReward) {
        if (isReward) {
            GameData.currentHero.setGold(GameData.currentHero.getGold() + amount);
        } else {
            GameData.currentHero.setGold(GameData.currentHero.getGold() - amount);
        }
    }

    @Override
    public String getName() {
        return GameResources.getString(R.string.gold);
    }

    @Override
    public String getImage() {
        return "tag_gold";
    }

    @Override
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
