/*
 * Sends code 30102 to cancel a side quest; a successful reply carries a remaining time, and a
 * failed one only a reason code.
 */
package com.lanbebex.kow2.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolCancelSideQuest extends Protocol {

    /**
     * Holds -1 until a successful reply is decoded, and a failed one leaves it unchanged.
     */
    private int remainTime = -1;

    public ProtocolCancelSideQuest() {
        setId(30102);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30102);
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        // A reply whose first int is not 30102 is read no further, leaving the result and
        // remaining time as they were.
        if (buffer.readInt() == 30102) {
            setProcessResult(buffer.readInt());

            if (getProcessResult() == 20001) {
                remainTime = buffer.readInt();
            } else {
                setFailedReason(buffer.readInt());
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
