/*
 * Experience reward with one amount, read from the amount attribute or from a single int after the
 * type code. It adds that amount to, or subtracts it from, the given hero's experience with no
 * lower or upper bound.
 */
package com.lanbebex.kow2.data.reward;

import com.lanbebex.game.GameResources;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;

/**
 * 경험치 보상 정보
 */

public class RewardExp extends Reward {
    private int amount = 0;

    public RewardExp() {
        setType(TYPE_EXP);
    }

    public RewardExp(int amount) {
        this.amount = amount;
        setType(TYPE_EXP);
    }

    public RewardExp(Attributes attributes) {
        super(attributes);
        // Integer.parseInt throws NumberFormatException when the amount attribute is missing or is
        // not a number.
        amount = Integer.parseInt(attributes.getValue("amount"));
        setType(TYPE_EXP);
    }

    /**
     * A reward adds the amount to the hero that is passed in, and a penalty takes it away.
     */
    public void updateHero(Hero hero, boolean isReward) {
        if (isReward) {
            hero.setExp(hero.getExp() + amount);
        } else {
            hero.setExp(hero.getExp() - amount);
        }
    }

    /**
     * The base unpackaging reads nothing, so this consumes exactly one int.
     */
    public void unpackaging(ChannelBuffer buffer) throws Exception {
        super.unpackaging(buffer);

        amount = buffer.readInt();
    }

    @Override
    public String getName() {
        return GameResources.getString(R.string.get_exp);
    }

    @Override
    public String getImage() {
        return "tag_exp";
    }

    @Override
    public int getAmount() {
        return amount;
    }
}
