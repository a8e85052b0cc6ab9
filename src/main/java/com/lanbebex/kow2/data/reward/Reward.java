/*
 * Base type for every reward. A reward is built either from XML attributes, chosen by the type
 * attribute, or from a network buffer, chosen by a leading int code, and is then applied to a Hero
 * through updateHero. Subclasses override unpackaging to read their own payload, updateHero to add
 * or remove the reward, and the name, image and amount getters used for display. The base versions
 * read nothing, change nothing and return empty text or -1. Each subclass constructor sets the
 * stored type int to its matching TYPE_ constant.
 */
package com.lanbebex.kow2.data.reward;

import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;

/**
 * 보상 기본 정보
 */

public class Reward {
    public static final int TYPE_GOLD = 0;
    public static final int TYPE_SILVER = 1;
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_UNIT = 3;
    public static final int TYPE_RESET_HERO = 4;
    public static final int TYPE_MORALE = 5;
    public static final int TYPE_GUILD_SCORE = 6;
    public static final int TYPE_FATIGUE = 7;
    public static final int TYPE_EXP = 8;
    public static final int TYPE_KEY = 9;
    public static final int TYPE_INVALIDE = -1;

    private int type = -1;

    public Reward() {
        
    }

    public Reward(Attributes attributes) {
        
    }

    /**
     * Picks the subclass by exact match on the attribute named type, and "sin" builds a
     * RewardMorale. An unmatched value returns null. A missing type attribute makes getValue
     * return null, so the compareTo call then throws.
     */
    public static Reward createFromAttributes(Attributes attributes){
        final String RewardType = attributes.getValue("type");
        Reward result = null;

        if(RewardType.compareTo("gold") == 0){
            result = new RewardGold(attributes);
        }
        else if(RewardType.compareTo("silver") == 0){
            result = new RewardSilver(attributes);
        }
        else if(RewardType.compareTo("item") == 0){
            result = new RewardItem(attributes);
        }
        else if(RewardType.compareTo("unit") == 0){
            result = new RewardUnit(attributes);
        }
        else if(RewardType.compareTo("fatigue") == 0){
            result = new RewardFatigue(attributes);
        }
        else if(RewardType.compareTo("sin") == 0){
            result = new RewardMorale(attributes);
        }
        else if(RewardType.compareTo("guild_score") == 0){
            result = new RewardGuildScore(attributes);
        }
        else if(RewardType.compareTo("exp") == 0){
            result = new RewardExp(attributes);
        }
        else if(RewardType.compareTo("key") == 0){
            result = new RewardKey(attributes);
        }
        return result;
    }

    /**
     * Reads a four-byte type code, creates the matching subclass and lets it read its own payload
     * from the same buffer. For a code with no branch, such as 4 or -1, it returns null having
     * read only the code.
     */
    public static Reward createFromBuffer(ChannelBuffer buffer) throws Exception {
        Reward result = null;

        final int type = buffer.readInt();
        if (type == TYPE_GOLD) {
            result = new RewardGold();
        } else if (type == TYPE_SILVER) {
            result = new RewardSilver();
        } else if (type == TYPE_ITEM) {
            result = new RewardItem();
        } else if (type == TYPE_UNIT) {
            result = new RewardUnit();
        } else if (type == TYPE_MORALE) {
            result = new RewardMorale();
        } else if (type == TYPE_GUILD_SCORE) {
            result = new RewardGuildScore();
        } else if (type == TYPE_FATIGUE) {
            result = new RewardFatigue();
        } else if (type == TYPE_EXP) {
            result = new RewardExp();
        } else if (type == TYPE_KEY) {
            result = new RewardKey();
        }

        if (result != null) {
            result.unpackaging(buffer);
        }

        return result;
    }

    public void unpackaging(ChannelBuffer buffer) throws Exception {
        
    }

    public void updateHero(Hero hero, boolean isReward) {
        
    }

    /**
     * Uses the same mapping as createFromBuffer but reads nothing, so the result holds default
     * field values until its unpackaging or setters run.
     */
    public static Reward createFromType(int type) {
        Reward reward = null;

        if (type == TYPE_GOLD) {
            reward = new RewardGold();
        } else if (type == TYPE_SILVER) {
            reward = new RewardSilver();
        } else if (type == TYPE_ITEM) {
            reward = new RewardItem();
        } else if (type == TYPE_UNIT) {
            reward = new RewardUnit();
        } else if (type == TYPE_MORALE) {
            reward = new RewardMorale();
        } else if (type == TYPE_GUILD_SCORE) {
            reward = new RewardGuildScore();
        } else if (type == TYPE_FATIGUE) {
            reward = new RewardFatigue();
        } else if (type == TYPE_EXP) {
            reward = new RewardExp();
        } else if (type == TYPE_KEY) {
            reward = new RewardKey();
        }
        return reward;
    }

    public String getName() {
        return "";
    }

    public String getImage() {
        return "";
    }

    public int getAmount() {
        return -1;
    }

    /**
     * Puts the amount in front of the name when there is one. An amount of 300 with the name
     * "gold" gives "300gold" with no space, while the base amount of -1 gives the name alone.
     */
    public String getAmountName() {
        return getAmount() == -1 ? getName() : (getAmount() + getName());
    }

    public boolean hasFrame() {
        return false;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
