/*
 * Dismisses a companion by id with code 30032. Success changes nothing locally, and failure reason
 * 20009 is followed by the hero's full unit data, which is reloaded through unpackagingAllUnits.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolDismissUnit extends Protocol {

    /**
     * Sent as the only argument after the code; it is a plain id, not a Unit object, so no local
     * list entry is removed on success.
     */
    private int companionId = 0;

    public ProtocolDismissUnit() {
        setId(30032);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30032);
        buffer.writeInt(companionId);
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        if (buffer.readInt() == 30032) {
            setProcessResult(buffer.readInt());

            if (getProcessResult() != 20001) {
                setFailedReason(buffer.readInt());

                if (getFailedReason() == 20009) {
                    GameData.currentHero.unpackagingAllUnits(buffer);
                }
            }
        }
    }

    /**
     * @return the companionId
     */
    public int getCompanionId() {
        return companionId;
    }

    /**
     * @param companionId
     *            the companionId to set
     */
    public void setCompanionId(int companionId) {
        this.companionId = companionId;
    }

}
