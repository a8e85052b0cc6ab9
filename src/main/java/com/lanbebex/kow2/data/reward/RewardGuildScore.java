/*
 * Guild score reward that only carries and shows an amount, read from the amount attribute or from
 * one int in the buffer, and displayed with the arena score tag image.
 */
package com.lanbebex.kow2.data.reward;

import com.lanbebex.game.GameResources;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;

/**
 * 길드 점수 보상 정보,
 */

public class RewardGuildScore extends Reward {

    private int amount = 0;

    public RewardGuildScore() {
        setType(TYPE_GUILD_SCORE);
    }
    
    public RewardGuildScore(Attributes attributes) {
        super(attributes);
        setAmount(Integer.parseInt(attributes.getValue("amount")));
        setType(TYPE_GUILD_SCORE);
    }
    
    public void unpackaging(ChannelBuffer buffer) throws Exception {
        super.unpackaging(buffer);
        amount = buffer.readInt();
    }
    
    /**
     * Granting or revoking this reward changes nothing on the hero; the amount is used only by the
     * display getters.
     */
    public void updateHero(Hero hero, boolean isReward) {

    }
    
    @Override
    public String getName() {
        return GameResources.getString(R.string.guild_point);
    }

    @Override
    public String getImage() {
        return "tag_arena_score";
    }

    @Override
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
