/*
 * Silver reward with an amount and a flag saying whether the hero's silver limit is checked when
 * the reward is applied.
 */
package com.lanbebex.kow2.data.reward;

import com.lanbebex.game.GameResources;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;

/**
 * 은화 보상 정보,
 */

public class RewardSilver extends Reward {
    /** 리밋 확인 여부 */
    private boolean checkLimit = true;
    /** 은화 수량 */
    private int amount = 0;

    public RewardSilver() {
        setType(TYPE_SILVER);
    }

    public RewardSilver(Attributes attributes) {
        super(attributes);
        setAmount(Integer.parseInt(attributes.getValue("amount")));
        setType(TYPE_SILVER);
    }

    /**
     * The payload is a flag int, where only 1 turns limit checking on, followed by the amount.
     * Rewards built from XML keep checkLimit true.
     */
    public void unpackaging(ChannelBuffer buffer) throws Exception {
        checkLimit = buffer.readInt() == 1;
        amount = buffer.readInt();
    }
    
    /**
     * Both directions act on GameData.currentHero and pass checkLimit through, so the hero's
     * silver methods decide how any limit applies.
     */
    public void updateHero(Hero hero, boolean isReward) {
        if (isReward) {
            GameData.currentHero.increaseSilver(amount, checkLimit);
        } else {
            GameData.currentHero.decreaseSilver(amount, checkLimit);
        }
    }
    
    @Override
    public String getName() {
        return GameResources.getString(R.string.silver);
    }

    @Override
    public String getImage() {
        return "tag_silver";
    }

    @Override
    public int getAmount() {
        return amount;
    }
    
    public void setAmount(int amount) {
        this.amount = amount;
    }
}
