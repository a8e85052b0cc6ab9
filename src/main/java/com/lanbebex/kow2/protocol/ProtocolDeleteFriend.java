/*
 * Removes a friend with code 30083, sending the id of the friend's hero. On success the local
 * friend list is updated through removeFriendById, and on failure only the reason is kept.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Friend;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolDeleteFriend extends Protocol {

    /**
     * Must be set before encodeRequest, which reads friend.getHero().getId(), and still set when a
     * successful reply arrives.
     */
    private Friend friend = null;

    public ProtocolDeleteFriend() {
        setId(30083);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30083);

        buffer.writeInt(friend.getHero().getId());
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        if (buffer.readInt() == 30083) {

            setProcessResult(buffer.readInt());

            if (getProcessResult() == 20001) {
                GameData.currentHero.removeFriendById(friend);
            } else {
                setFailedReason(buffer.readInt());
            }

        }
    }

    /**
     * @return the friend
     */
    public Friend getFriend() {
        return friend;
    }

    /**
     * @param friend
     *            the friend to set
     */
    public void setFriend(Friend friend) {
        this.friend = friend;
    }

}
