/*
 * Demotes a guild member by hero id with code 30056. The reply holds only a result and, on
 * failure, a reason, and no local state is changed.
 */
package com.lanbebex.kow2.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolDemoteGuildMember extends Protocol {

    /**
     * Defaults to 0, which is sent as is if setHeroID is not called before encodeRequest.
     */
    private int heroID = 0;

    public ProtocolDemoteGuildMember() {
        setId(30056);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30056);
        buffer.writeInt(heroID);
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        if (buffer.readInt() == 30056) {
            setProcessResult(buffer.readInt());

            if (getProcessResult() != 20001) {
                setFailedReason(buffer.readInt());
            }
        }
    }

    /**
     * @return the heroID
     */
    public int getHeroID() {
        return heroID;
    }

    /**
     * @param heroID
     *            the heroID to set
     */
    public void setHeroID(int heroID) {
        this.heroID = heroID;
    }

}
