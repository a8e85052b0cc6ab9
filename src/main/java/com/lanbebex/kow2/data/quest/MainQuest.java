/*
 * Reads a main quest from a network buffer and stores, on top of the shared fields in Quest, its
 * title and the target NPC's name, image and location. unpackaging fills every field in one fixed
 * sequence of reads, then hands the rest of the buffer to Reward.createFromBuffer, so the reward's
 * bytes must follow the location string directly.
 */
package com.lanbebex.kow2.data.quest;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.reward.Reward;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * 주 퀘스트 정보.
 */

public class MainQuest extends Quest {
    /** 퀘스트 이름 */
    private String title = "";
    /** 대상 NPC 이름 */
    private String targetNpcName = "";
    /** 대상 NPC 이미지 */
    private String targetNpcImage = "";
    /** 위치한 지역명 */
    private String targetLocation = "";

    /**
     * Fields are read strictly in wire order: type int, title, description, image, target count
     * int, NPC name, NPC image, location. Swapping any two reads shifts every later value.
     */
    public void unpackaging(ChannelBuffer buffer) throws Exception {
        setType(buffer.readInt());
        setTitle(Utils.getStringFromChannelBuffer(buffer));
        setDescription(Utils.getStringFromChannelBuffer(buffer));
        setImage(Utils.getStringFromChannelBuffer(buffer));
        setParamMax(buffer.readInt());
        setTargetNpcName(Utils.getStringFromChannelBuffer(buffer));
        setTargetNpcImage(Utils.getStringFromChannelBuffer(buffer));
        setTargetLocation(Utils.getStringFromChannelBuffer(buffer));
        
        // This is null when the buffer's reward type code matches no Reward subclass, and
        // setReward stores that null as is.
        Reward reward = Reward.createFromBuffer(buffer);
        setReward(reward);
    }
    
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTargetNpcName() {
        return targetNpcName;
    }
    public void setTargetNpcName(String targetNpcName) {
        this.targetNpcName = targetNpcName;
    }
    public String getTargetLocation() {
        return targetLocation;
    }
    public void setTargetLocation(String targetLocation) {
        this.targetLocation = targetLocation;
    }
    public String getTargetNpcImage() {
        return targetNpcImage;
    }
    public void setTargetNpcImage(String targetNpcImage) {
        this.targetNpcImage = targetNpcImage;
    }
}
