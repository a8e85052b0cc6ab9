package com.lanbebex.kow2.data.quest;

import com.lanbebex.kow2.data.reward.Reward;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * 퀘스트 기본 정보.
 */

public class Quest {
    /** 정산형 퀘스트 - 완료 */
    public static final int RESULT_COMPLETE = -2;
    /** 0: 아레나 PvE */
    public static final int TYPE_ARENA_PVE = 0;
    /** 1: 아레나 PvP */
    public static final int TYPE_ARENA_PVP = 1;
    /** 3: 특정 NPC 유닛 처치 */
    public static final int TYPE_KILL_NPC = 3;
    /** 4: 거래 */
    public static final int TYPE_TRANSACT = 4;
    /** 5: 특정 NPC 팀 처치 */
    public static final int TYPE_KILL_TEAM = 5;
    /** 6: 유닛 복제 */
    public static final int TYPE_CLONE_UNIT = 6;
    /** 7: 보물상자 오픈 */
    public static final int TYPE_OPEN_CHEST = 7;
    /** 8: 유닛 강화 */
    public static final int TYPE_ENHANCE_UNIT = 8;
    /** 9: 무기 단조 */
    public static final int TYPE_FORGE_EQUIPMENT = 9;
    /** 10: 무기 강화 */
    public static final int TYPE_ENHANCE_EQUIPMENT = 10;
    /** 11: 유닛 각성 */
    public static final int TYPE_ENCHANT_UNIT = 11;
    /** 12: 무기 각성 */
    public static final int TYPE_ENCHANT_EQUIPMENT = 12;
    /** 13: 무작위 팀 처치 */
    public static final int TYPE_KILL_RANDOM_TEAM = 13;
    /** 14: 레벨 업 */
    public static final int TYPE_LEVEL_UP = 14;
    /** 15: 약탈 */
    public static final int TYPE_ROB = 15;
    /** 16: 친구 추가 */
    public static final int TYPE_ADD_FRIEND = 16;
    /** 17: 업적 달성 */
    public static final int TYPE_GAIN_ACHIEVEMENT = 17;
    /** 18: 알 오픈 */
    public static final int TYPE_OPEN_EGG = 18;
    
    /** 퀘스트 종류 */
    private int type = -1;
    /** 설명 */
    private String description = "";
    /** 퀘스트 이미지 */
    private String image = "";
    /** 보상 */
    private Reward reward = null;
    /** 목표 수치 */
    private int paramMax = -1;

    /**
     * The base reads nothing. MainQuest and SideQuest each read their own layout and do not call
     * this.
     */
    public void unpackaging(ChannelBuffer buffer) throws Exception {
        
    }
    
    /**
     * Stays -1 until set, and -1 matches none of the TYPE_ constants.
     */
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    /**
     * Null until a subclass unpacks or sets one, and may stay null after unpacking if the reward
     * type code is unknown.
     */
    public Reward getReward() {
        return reward;
    }
    public void setReward(Reward reward) {
        this.reward = reward;
    }

    /**
     * Stays -1 until set, so -1 means no target count was received.
     */
    public int getParamMax() {
        return paramMax;
    }

    public void setParamMax(int paramMax) {
        this.paramMax = paramMax;
    }
}
