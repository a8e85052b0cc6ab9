/*
 * Fetches brief data for one hero by id. The request sends command id 30078 and heroId. A 20001
 * reply is decoded with Hero.unpackagingBrief into a new Hero; otherwise a failure-reason int is
 * stored.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryHeroById extends Protocol {
    /**
     * If setHeroId was never called, -1 is sent as is.
     */
    private int heroId = -1;
    private Hero hero = null;
    
    public ProtocolQueryHeroById() {
        setId(30078);
    }

    @Override
    public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
        requestBuffer.writeInt(30078);
        requestBuffer.writeInt(heroId);
    }

    @Override
    public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
        int id = responseBuffer.readInt();
        if (id == 30078) {
            setProcessResult(responseBuffer.readInt());
            if (getProcessResult() == 20001) {
                // A fresh Hero is built on each successful decode, so a reference taken earlier
                // from getHero keeps the old data.
                hero = new Hero();
                hero.unpackagingBrief(responseBuffer);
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
}
