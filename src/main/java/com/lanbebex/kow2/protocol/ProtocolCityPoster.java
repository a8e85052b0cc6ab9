/*
 * Posts a city notice: the request is code 30012 and the content string. The reply yields only a
 * result and, on failure, a reason code, with no change to local hero data.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolCityPoster extends Protocol {

    private String content = "";

    public ProtocolCityPoster() {
        setId(30012);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30012);
        Utils.putStringToChannelBuffer(content, buffer);
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        if (buffer.readInt() == 30012) {
            setProcessResult(buffer.readInt());

            // Success carries no payload, so only a failed reply has a further int to read.
            if (getProcessResult() != 20001) {
                setFailedReason(buffer.readInt());
            }
        }
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content
     *            the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

}
