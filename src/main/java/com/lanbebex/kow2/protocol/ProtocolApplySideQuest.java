/*
 * Builds and parses the side-quest apply message with code 30066, whose request is the code alone.
 * A successful reply carries a reward that is applied to the current hero, after which the hero's
 * side-quest completion count is raised by one. A failed reply records a reason, and reason 20009
 * also carries a remaining time.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.reward.Reward;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolApplySideQuest extends Protocol {

    /**
     * Stays -1 unless a reply fails with reason 20009, since no other branch writes it.
     */
    private int remainTime = -1;

    public ProtocolApplySideQuest() {
        setId(30066);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30066);
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        if (buffer.readInt() == 30066) {
            setProcessResult(buffer.readInt());

            if (getProcessResult() == 20001) {
                // The reward block follows the result code directly in the buffer, so it has to be
                // parsed before any later read.
                Reward reward = Reward.createFromBuffer(buffer);
                reward.updateHero(GameData.currentHero, true);
                
                GameData.currentHero.setSideQuestCompleteTimes(GameData.currentHero.getSideQuestCompleteTimes() + 1);
            } else {
                setFailedReason(buffer.readInt());

                if (getFailedReason() == 20009) {
                    remainTime = buffer.readInt();
                }
            }
        }
    }

    /**
     * @return the remainTime
     */
    public int getRemainTime() {
        return remainTime;
    }

    /**
     * @param remainTime
     *            the remainTime to set
     */
    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

}
