/*
 * Drops an item with code 30031, identified by a type and an id written in that order. Nothing
 * changes locally on success, and failure reason 20009 is followed by the hero's full item data,
 * which is reloaded through unpackagingAllItemData.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolDropItem extends Protocol {

    /**
     * Both fields are plain ints set by the caller, and no item object is held, so success removes
     * nothing from the hero's lists.
     */
    private int itemDataType = 0;
    private int itemDataId = 0;

    public ProtocolDropItem() {
        setId(30031);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30031);
        buffer.writeInt(itemDataType);
        buffer.writeInt(itemDataId);
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        if (buffer.readInt() == 30031) {
            setProcessResult(buffer.readInt());

            if (getProcessResult() != 20001) {
                setFailedReason(buffer.readInt());

                if (getFailedReason() == 20009) {
                    GameData.currentHero.unpackagingAllItemData(buffer);
                }
            }
        }
    }

    /**
     * @return the itemDataType
     */
    public int getItemDataType() {
        return itemDataType;
    }

    /**
     * @param itemDataType
     *            the itemDataType to set
     */
    public void setItemDataType(int itemDataType) {
        this.itemDataType = itemDataType;
    }

    /**
     * @return the itemDataId
     */
    public int getItemDataId() {
        return itemDataId;
    }

    /**
     * @param itemDataId
     *            the itemDataId to set
     */
    public void setItemDataId(int itemDataId) {
        this.itemDataId = itemDataId;
    }

}
