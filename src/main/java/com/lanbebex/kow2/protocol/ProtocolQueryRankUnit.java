/*
 * Fetches one page of a unit ranking filtered by race and level, filling a caller-supplied list of
 * RankUnit entries. After command id 30119 the request sends race, level, pageIndex and
 * countPerPage in that order; -1 goes out for race or level if they were never set. A 20001 reply
 * echoes the page index and then gives a counted list of unit records, each assigned a 1-based
 * overall rank.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.RankUnit;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryRankUnit extends Protocol {
    private int level = -1;
    private int race = -1;
    private int countPerPage = 0;
    private int pageIndex = 0;
    private ArrayList<RankUnit> rankUnitList = null;
    
    public ProtocolQueryRankUnit() {
        setId(30119);
    }

    @Override
    public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
        requestBuffer.writeInt(30119);
        requestBuffer.writeInt(race);
        requestBuffer.writeInt(level);
        requestBuffer.writeInt(pageIndex);
        requestBuffer.writeInt(countPerPage);
    }

    @Override
    public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
        int id = responseBuffer.readInt();
        if (id == 30119) {
            setProcessResult(responseBuffer.readInt());
            if (getProcessResult() == 20001) {
                // The echoed page index overwrites the requested one before it is used for
                // numbering below.
                pageIndex = responseBuffer.readInt();
                
                int size = responseBuffer.readInt();
                // Cleared and refilled in place, so setRankUnitList must have supplied a non-null
                // list.
                rankUnitList.clear();
                for(int i=0; i<size; ++i) {
                    RankUnit unit = new RankUnit();
                    unit.unpackaging(responseBuffer);
                    // Numbering works the same way as the hero ranking. Page index 0 with 10 per
                    // page gives ranks 1 to 10, and page 1 gives 11 to 20.
                    unit.setRank(pageIndex * countPerPage + i + 1);
                    rankUnitList.add(unit);
                }
            } else {
                setFailedReason(responseBuffer.readInt());
            }
        }
    }

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRace() {
		return race;
	}

	public void setRace(int race) {
		this.race = race;
	}

	public int getCountPerPage() {
		return countPerPage;
	}

	public void setCountPerPage(int countPerPage) {
		this.countPerPage = countPerPage;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public ArrayList<RankUnit> getRankUnitList() {
		return rankUnitList;
	}

	public void setRankUnitList(ArrayList<RankUnit> rankUnitList) {
		this.rankUnitList = rankUnitList;
	}
}
