/*
 * Queries the current player's auctions. The request is just command id 30088. A 20001 reply holds
 * a count followed by that many auction records, each built with Auction.createFromBuffer. Other
 * result codes are followed by one failure-reason int.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.auction.Auction;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryMyAuction extends Protocol {
    private ArrayList<Auction> auctionList = null;

    public ProtocolQueryMyAuction() {
        setId(30088);
    }

    @Override
    public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
        requestBuffer.writeInt(30088);
    }

    @Override
    public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
        int id = responseBuffer.readInt();
        if (id == 30088) {
            setProcessResult(responseBuffer.readInt());
            if (getProcessResult() == 20001) {
                int size = responseBuffer.readInt();
                // Unlike the queries that clear a caller-supplied list, this one allocates a new
                // list on each successful decode. No setup is needed, and a count of zero yields
                // an empty, non-null list.
                auctionList = new ArrayList<Auction>();
                for (int i = 0; i < size; i++) {
                    Auction auction = Auction.createFromBuffer(responseBuffer);
                    auctionList.add(auction);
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

	public ArrayList<Auction> getAuctionList() {
		return auctionList;
	}

	public void setAuctionList(ArrayList<Auction> auctionList) {
		this.auctionList = auctionList;
	}
}
