/*
 * Fetches another player's hero by id for display, along with whether that hero is a friend. The
 * request sends command id 35016 and heroId. A 20001 reply gives a friend-flag int followed by a
 * hero record decoded with Hero.unpackagingOther; otherwise a failure-reason int follows.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryOtherHeroV2 extends Protocol {
    private int heroId = 0;
    private Hero hero = null;
    private boolean isFriend = false;

    public ProtocolQueryOtherHeroV2() {
        setId(35016);
    }

    @Override
    public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
        requestBuffer.writeInt(35016);
        requestBuffer.writeInt(heroId);
    }

    @Override
    public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
        int id = responseBuffer.readInt();
        if (id == 35016) {
            setProcessResult(responseBuffer.readInt());
            if (getProcessResult() == 20001) {
                // Only the value 1 counts as a friend, and any other int is treated as not a
                // friend. The flag precedes the hero record, so it must be read first.
                isFriend = (responseBuffer.readInt() == 1 ? true : false);

                hero = new Hero();
                hero.unpackagingOther(responseBuffer);
            } else {
                setFailedReason(responseBuffer.readInt());
                switch (getFailedReason()) {
                default:
                    break;
                }
            }
        }
    }

    public int getHeroId() {
        return heroId;
    }

    public void setHeroId(int heroId) {
        this.heroId = heroId;
    }

    public Hero getHero() {
        return hero;
    }

    public void setHero(Hero hero) {
        this.hero = hero;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }
}
