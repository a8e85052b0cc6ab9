/*
 * Requests a page of nearby heroes. The request sends command id 30013 and countPerPage. A 20001
 * reply holds a count followed by brief hero records decoded with Hero.unpackagingBrief; any other
 * code is followed by a failure-reason int.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.unit.Hero;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryNearbyHero extends Protocol {
    private int countPerPage = 0;
    private ArrayList<Hero> heroList = null;
    
    public ProtocolQueryNearbyHero() {
        setId(30013);
    }

    @Override
    public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
        requestBuffer.writeInt(30013);
        requestBuffer.writeInt(countPerPage);
    }

    @Override
    public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
        int id = responseBuffer.readInt();
        if (id == 30013) {
            setProcessResult(responseBuffer.readInt());
            if (getProcessResult() == 20001) {
                // Refills the caller-supplied list in place, so setHeroList must be called with a
                // non-null list first. A count of zero leaves the list empty.
                heroList.clear();
                int size = responseBuffer.readInt();
                for(int i=0; i<size; ++i) {
                    Hero hero = new Hero();
                    hero.unpackagingBrief(responseBuffer);
                    heroList.add(hero);
                }
            } else {
                // No reason code is given extra handling here, so only the reason int is consumed.
                setFailedReason(responseBuffer.readInt());
            }
        }
    }

    public int getCountPerPage() {
        return countPerPage;
    }

    public void setCountPerPage(int countPerPage) {
        this.countPerPage = countPerPage;
    }

    public ArrayList<Hero> getHeroList() {
        return heroList;
    }

    public void setHeroList(ArrayList<Hero> heroList) {
        this.heroList = heroList;
    }
}
