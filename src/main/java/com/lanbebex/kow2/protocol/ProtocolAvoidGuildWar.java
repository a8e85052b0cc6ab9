/*
 * Sends the bare code 30091 and sets the hero's gold from the reply, which carries a gold value
 * both on success and on failure reason 20017; any other failure only records the reason.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolAvoidGuildWar extends Protocol {

    public ProtocolAvoidGuildWar() {
        setId(30091);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30091);
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        if (buffer.readInt() == 30091) {
            setProcessResult(buffer.readInt());

            if (getProcessResult() == 20001) {
                // The server sends the resulting gold, so it is stored rather than subtracted.
                GameData.currentHero.setGold(buffer.readInt());
            } else {
                setFailedReason(buffer.readInt());

                if (getFailedReason() == 20017) {
                    GameData.currentHero.setGold(buffer.readInt());
                }
            }
        }
    }

}
