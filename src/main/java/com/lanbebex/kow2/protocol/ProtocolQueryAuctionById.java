/*
 * Fetches one auction entry. When the result is 20001, a type int picks the concrete class: 2
 * builds an AuctionItemData and 3 an AuctionUnit, and that object unpacks the rest of the buffer.
 * Any other type reads nothing further and leaves auction as it was.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.auction.Auction;
import com.lanbebex.kow2.data.auction.AuctionItemData;
import com.lanbebex.kow2.data.auction.AuctionUnit;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryAuctionById extends Protocol {
	private int id;
	private Auction auction;

	public ProtocolQueryAuctionById() {
		id = -1;
		auction = null;
		
		setId(30089);
	}
	
	@Override
	public void encodeRequest(ChannelBuffer buf) throws Exception {
		buf.writeInt(30089);
		// Writes the value currently held in the id field after the protocol id.
		buf.writeInt(id);
	}

	@Override
	public void decodeResponse(ChannelBuffer buf) throws Exception {
		// This local shadows the id field and holds only the response's leading id.
		int id = buf.readInt();
		if(id == 30089) {
			setProcessResult(buf.readInt());
			if(getProcessResult() == 20001) {
				int type = buf.readInt();
				
				if(type == 2) {
					auction = new AuctionItemData();
					auction.unpackaging(buf);					
				}else if(type == 3) {
					auction = new AuctionUnit();
					auction.unpackaging(buf);	
				}
			}else {
				setFailedReason(buf.readInt());
				
				getFailedReason();
			}
		}	
	}
	
	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public Auction getAuction() {
		return auction;
	}

	public void setAuction(Auction auction) {
		this.auction = auction;
	}	
	
}
