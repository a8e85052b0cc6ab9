package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.auction.Auction;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Requests one page of the auction hall, filtered by category, level and race.
 */
public class ProtocolQueryAuctionList extends Protocol {
    private ArrayList<Auction> auctionList = null;
    private int category = 0;
    private int level = 0;
    private int race = 0;
    private int pageIndex = 0;
    private int countPerPage = 0;

    public ProtocolQueryAuctionList() {
        setId(30037);
    }

    @Override
    public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
        requestBuffer.writeInt(30037);
        // The filter goes before the paging.
        requestBuffer.writeInt(category);
        requestBuffer.writeInt(level);
        requestBuffer.writeInt(race);
        requestBuffer.writeInt(pageIndex);
        requestBuffer.writeInt(countPerPage);
    }

    @Override
    public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
        int id = responseBuffer.readInt();
        if (id == 30037) {
            setProcessResult(responseBuffer.readInt());
            if (getProcessResult() == 20001) {
                // The reply echoes the page actually served, which replaces the asked one.
                pageIndex = responseBuffer.readInt();

                // The list is refilled in place, so it must be given with setAuctionList first.
                auctionList.clear();

                int size = responseBuffer.readInt();
                for (int i = 0; i < size; i++) {
                    auctionList.add(Auction.createFromBuffer(responseBuffer));
                }
            } else {
                setFailedReason(responseBuffer.readInt());
            }
        }
    }

	public ArrayList<Auction> getAuctionList() {
		return auctionList;
	}

	public void setAuctionList(ArrayList<Auction> auctionList) {
		this.auctionList = auctionList;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setRace(int race) {
		this.race = race;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setCountPerPage(int countPerPage) {
		this.countPerPage = countPerPage;
	}
}
