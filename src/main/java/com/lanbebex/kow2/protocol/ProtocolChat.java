/*
 * Sends a chat message with code 30014 followed by the content string. The hero's horn count is
 * taken from the reply both on success and on failure reason 20014; other failures only record the
 * reason.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolChat extends Protocol {

    public static final int CHAT_MODE_WORLD = 0;
    public static final int CHAT_MODE_GUILD = 1;
    public static final int CHAT_MODE_FRIENDS = 2;
    public static final int CHAT_MODE_NONE = -1;

    /**
     * Defaults to an empty string so encodeRequest works before setContent; a null set here is
     * passed straight to Utils.putStringToChannelBuffer.
     */
    private String content = "";

    public ProtocolChat() {
        setId(30014);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30014);

        Utils.putStringToChannelBuffer(content, buffer);
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        if (buffer.readInt() == 30014) {
            setProcessResult(buffer.readInt());

            if (getProcessResult() == 20001) {
                // The server's count replaces the local one instead of the client decrementing it.
                GameData.currentHero.setHornCount(buffer.readInt());
            } else {
                setFailedReason(buffer.readInt());

                if (getFailedReason() == 20014) {
                    GameData.currentHero.setHornCount(buffer.readInt());
                }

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
