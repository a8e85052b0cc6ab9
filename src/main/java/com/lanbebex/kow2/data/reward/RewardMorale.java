/*
 * Morale reward, built for the XML type value "sin" and for the buffer code TYPE_MORALE. Its one
 * int of payload is read without calling the base unpackaging.
 */
package com.lanbebex.kow2.data.reward;

import com.lanbebex.game.GameResources;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;

/**
 * 사기 보상 정보,
 */

public class RewardMorale extends Reward {

    private int amount = 0;

    public RewardMorale() {
        setType(TYPE_MORALE);
    }

    public RewardMorale(Attributes attributes) {
        super(attributes);
        setAmount(Integer.parseInt(attributes.getValue("amount")));
        setType(TYPE_MORALE);
    }

    public void unpackaging(ChannelBuffer buffer) throws Exception {
        amount = buffer.readInt();
    }

    /**
     * Only granting has an effect, adding the amount to the passed hero's morale; revoking leaves
     * morale unchanged.
     */
    public void updateHero(Hero hero, boolean isReward) {
        if (isReward) {
            hero.setMorale(hero.getMorale() + amount);
        }
    }

    @Override
    public String getName() {
        return GameResources.getString(R.string.morale);
    }

    @Override
    public String getImage() {
        return "tag_morale";
    }

    @Override
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
