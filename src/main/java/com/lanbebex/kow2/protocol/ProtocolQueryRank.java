/*
 * Fetches one page of a hero ranking and updates the current hero's own score for that ranking.
 * rankMode, pageIndex and countPerPage are sent in that order. A 20001 reply echoes a page index,
 * then gives a counted list of ranked hero records whose layout Hero.unpackagingRank picks by
 * rankMode. For some modes one more int follows, and it is written into GameData.currentHero. The
 * caller must supply a non-null rankList beforehand, since it is cleared and refilled.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryRank extends Protocol {
    private int rankMode = 0;
    private int pageIndex = 0;
    private int countPerPage = 0;
    private ArrayList<Hero> rankList = null;
    
    public ProtocolQueryRank() {
        setId(30024);
    }

    @Override
    public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
        requestBuffer.writeInt(30024);
        requestBuffer.writeInt(rankMode);
        requestBuffer.writeInt(pageIndex);
        requestBuffer.writeInt(countPerPage);
    }

    @Override
    public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
        int id = responseBuffer.readInt();
        if (id == 30024) {
            setProcessResult(responseBuffer.readInt());
            if (getProcessResult() == 20001) {
                // The server's page index replaces the requested one and is used below to number
                // the entries.
                pageIndex = responseBuffer.readInt();
                
                int size = responseBuffer.readInt();
                rankList.clear();
                for(int i=0; i<size; ++i) {
                    Hero rankHero = new Hero();
                    rankHero.unpackagingRank(rankMode, responseBuffer);
                    // Ranks are 1-based across pages. With countPerPage 20 and page index 2, the
                    // first entry gets 2*20+0+1 = 41. countPerPage is the locally set value, not
                    // one read from the reply.
                    rankHero.setRank(pageIndex * countPerPage + i + 1);
                    rankList.add(rankHero);
                }
                
                // The current hero's own value for the requested ranking follows the list
                if (rankMode == 1) {
                    // Only modes 1, 3, 4 and 5 read a trailing int. For any other mode the buffer
                    // is left just after the last rank record.
                    GameData.currentHero.setArenaWinTimes(responseBuffer.readInt());
                } else if (rankMode == 3) {
                    GameData.currentHero.setMorale(responseBuffer.readInt());
                } else if (rankMode == 4) {
                	GameData.currentHero.setArenaPveRivalLeadershipMax(responseBuffer.readInt());
                } else if (rankMode == 5) {
                	GameData.currentHero.setTotalProgressExpert(responseBuffer.readInt());
                }
            } else {
                setFailedReason(responseBuffer.readInt());
                switch (getFailedReason()) {
                default:
                    break;
                }
            }
        }
    }

    public int getRankMode() {
        return rankMode;
    }

    public void setRankMode(int rankMode) {
        this.rankMode = rankMode;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getCountPerPage() {
        return countPerPage;
    }

    public void setCountPerPage(int countPerPage) {
        this.countPerPage = countPerPage;
    }

    public ArrayList<Hero> getRankList() {
        return rankList;
    }

    public void setRankList(ArrayList<Hero> rankList) {
        this.rankList = rankList;
    }
}
