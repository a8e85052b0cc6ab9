/*
 * Puts one of the hero's items up for auction at a price with code 30036, writing the item's type
 * from ItemDataBase.getItemDataType, its id and the price. On success, the same item object is
 * removed from the hero's local item data. On failure reason 20009, the reply carries the hero's
 * full item data, which is reloaded through unpackagingAllItemData.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.ItemDataBase;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolAuctionItem extends Protocol {

    /**
     * Must be set before encodeRequest, which dereferences it, and kept until the reply, since
     * removal on success uses this object.
     */
    private ItemDataBase itemData = null;
    private int price = 0;

    public ProtocolAuctionItem() {
        setId(30036);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30036);
        buffer.writeInt(ItemDataBase.getItemDataType(itemData));
        buffer.writeInt(itemData.getId());
        buffer.writeInt(price);
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        if (buffer.readInt() == 30036) {
            setProcessResult(buffer.readInt());

            if (getProcessResult() == 20001) {
                GameData.currentHero.removeItemData(itemData);
            } else {
                setFailedReason(buffer.readInt());

                if (getFailedReason() == 20009) {
                    GameData.currentHero.unpackagingAllItemData(buffer);
                }
            }
        }
    }

    /**
     * @return the price
     */
    public int getPrice() {
        return price;
    }

    /**
     * @param price
     *            the price to set
     */
    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * @return the itemData
     */
    public ItemDataBase getItemData() {
        return itemData;
    }

    /**
     * @param itemData
     *            the itemData to set
     */
    public void setItemData(ItemDataBase itemData) {
        this.itemData = itemData;
    }

}
