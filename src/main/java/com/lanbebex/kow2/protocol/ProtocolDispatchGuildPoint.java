/*
 * Requests a guild point dispatch with code 30034, and the request carries no arguments. A
 * successful reply holds two ints, the hero's guild points and then the guild's, and failure
 * reason 20013 holds a remaining time.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.guild.Guild;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolDispatchGuildPoint extends Protocol {

    /**
     * Must be set before a successful reply is decoded, because the second int is stored straight
     * into it.
     */
    private Guild guild = null;

    /**
     * Stays 0 unless failure reason 20013 is received.
     */
    private int remainTime = 0;

    public ProtocolDispatchGuildPoint() {
        setId(30034);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30034);
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        if (buffer.readInt() == 30034) {
            setProcessResult(buffer.readInt());

            if (getProcessResult() == 20001) {
                // Read order matters: the hero's value comes first in the buffer, then the
                // guild's.
                GameData.currentHero.setGuildPoint(buffer.readInt());
                guild.setGuildPoint(buffer.readInt());
            } else {
                setFailedReason(buffer.readInt());

                if (getFailedReason() == 20013) {
                    remainTime = buffer.readInt();
                }

            }
        }
    }

    /**
     * @return the guild
     */
    public Guild getGuild() {
        return guild;
    }

    /**
     * @param guild
     *            the guild to set
     */
    public void setGuild(Guild guild) {
        this.guild = guild;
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
