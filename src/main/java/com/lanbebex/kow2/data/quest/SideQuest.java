/*
 * Reads a side quest from a network buffer: its id, the location and NPC shown for it, a
 * leadership value, its reward and whether the player has accepted it. Unlike MainQuest, it sets
 * none of the inherited type, description, image or target fields, so those keep their Quest
 * defaults after unpackaging. RESULT_COMPLETE and RESULT_FAILED are result codes that are also
 * exposed through static getters.
 */
package com.lanbebex.kow2.data.quest;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.reward.Reward;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * 부 퀘스트 정보.
 */

public class SideQuest extends Quest {
    /** 정산형 퀘스트 - 완료 */
    public static final int RESULT_COMPLETE = -2;
    /** 정산형 퀘스트 - 실패 */
    public static final int RESULT_FAILED = -1;
    /** 퀘스트 ID */
    private int id = -1;
    /** 위치한 지역 */
    private String location = "";
    /** NPC 이름 */
    private String npcName = "";
    /** NPC 이미지 */
    private String npcImage = "";
    /** 리더쉽 */
    private int leaderShip = -1;
    /** 수락 여부 */
    private boolean isAccepted = false;

    /**
     * The reward sits between the leadership int and the acceptance int, so
     * Reward.createFromBuffer must consume exactly its own bytes for the final flag to line up.
     */
    public void unpackaging(ChannelBuffer buffer) throws Exception {
        setId(buffer.readInt());
        setLocation(Utils.getStringFromChannelBuffer(buffer));
        setNpcName(Utils.getStringFromChannelBuffer(buffer));
        setNpcImage(Utils.getStringFromChannelBuffer(buffer));
        setLeaderShip(buffer.readInt());
        setReward(Reward.createFromBuffer(buffer));
        // Only the value 1 counts as accepted; 0, 2 or any other int reads as not accepted.
        setAccepted(buffer.readInt() == 1);
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getLocation() {
        return location;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public String getNpcImage() {
        return npcImage;
    }
    public void setNpcImage(String npcImage) {
        this.npcImage = npcImage;
    }
    public int getLeaderShip() {
        return leaderShip;
    }
    public void setLeaderShip(int leaderShip) {
        this.leaderShip = leaderShip;
    }
    public boolean isAccepted() {
        return isAccepted;
    }
    public void setAccepted(boolean isAccepted) {
        this.isAccepted = isAccepted;
    }

    public static int getResultFailed() {
        return RESULT_FAILED;
    }

    public static int getResultComplete() {
        return RESULT_COMPLETE;
    }

    public String getNpcName() {
        return npcName;
    }

    public void setNpcName(String npcName) {
        this.npcName = npcName;
    }
    
}
