/*
 * Requests one page of guild-war target guilds and decodes the reply into a caller-supplied list,
 * along with the current war action point value. encodeRequest writes the command id and then
 * countPerPage. decodeResponse reads the echoed id and a result code. On 20001 it reads a counted
 * list of guild records followed by one trailing int. Any other code is followed by one
 * failure-reason int.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.guild.Guild;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryGuildWarTargetList extends Protocol {
    /**
     * Sent as the request's only parameter after the command id. It stays zero unless
     * setCountPerPage is called before encoding.
     */
    private int countPerPage = 0;
    private ArrayList<Guild> guildList = null;
    private int warActionPoint = 0;

    public ProtocolQueryGuildWarTargetList() {
        setId(30097);
    }

    @Override
    public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
        requestBuffer.writeInt(30097);
        requestBuffer.writeInt(countPerPage);
    }

    @Override
    public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
        int id = responseBuffer.readInt();
        if (id == 30097) {
            setProcessResult(responseBuffer.readInt());
            if (getProcessResult() == 20001) {
                // The list is reused rather than replaced, so setGuildList must have supplied a
                // non-null list before decoding. Its previous contents are dropped here.
                guildList.clear();

                int size = responseBuffer.readInt();
                for (int i = 0; i < size; i++) {
                    Guild guild = new Guild();
                    guild.unpackagingWarTarget(responseBuffer);
                    guildList.add(guild);
                }
                // Read after the last guild record, so each unpackagingWarTarget call must consume
                // its record fully for this int to line up.
                warActionPoint = responseBuffer.readInt();
            } else {
                setFailedReason(responseBuffer.readInt());
                switch (getFailedReason()) {
                default:
                    break;
                }
            }
        }
    }

    public int getWarActionPoint() {
        return warActionPoint;
    }

    public void setWarActionPoint(int warActionPoint) {
        this.warActionPoint = warActionPoint;
    }

    public int getCountPerPage() {
        return countPerPage;
    }

    public void setCountPerPage(int countPerPage) {
        this.countPerPage = countPerPage;
    }

    public ArrayList<Guild> getGuildList() {
        return guildList;
    }

    public void setGuildList(ArrayList<Guild> guildList) {
        this.guildList = guildList;
    }
}
