/*
 * Auction listing whose lot is an item. It reads the common auction fields through the base class,
 * then decodes the item that follows them in the same buffer.
 */
package com.lanbebex.kow2.data.auction;

import com.lanbebex.kow2.data.item.ItemDataBase;

import org.jboss.netty.buffer.ChannelBuffer;

public class AuctionItemData extends Auction {

	private ItemDataBase itemData = null;

	@Override
	public void unpackaging(ChannelBuffer ucb) throws Exception {
		// The base fields come first in the stream, so they must be read before the item data.
		super.unpackaging(ucb);
		setItemData(ItemDataBase.createFromBuffer(ucb));
	}

	public ItemDataBase getItemData() {
		return itemData;
	}

	public void setItemData(ItemDataBase itemData) {
		this.itemData = itemData;
	}

}
