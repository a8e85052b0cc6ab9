package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Sends an order string for the server to sign; on success the content is replaced by the signed
 * order string, ready for the pay service.
 */
public class ProtocolGetChargeSign extends Protocol {

    private String content = "";

    public ProtocolGetChargeSign() {
        setId(30117);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30117);

        Utils.putStringToChannelBuffer(content, buffer);
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        if (buffer.readInt() == 30117) {
            setProcessResult(buffer.readInt());

            if (getProcessResult() == 20001) {
                content = Utils.getStringFromChannelBuffer(buffer);
            } else {
                setFailedReason(buffer.readInt());
            }
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
