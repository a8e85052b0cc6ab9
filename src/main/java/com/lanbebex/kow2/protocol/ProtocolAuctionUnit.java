/*
 * Puts a unit up for auction at a price with code 30035, sending the unit's id and the price. A
 * successful reply removes that unit from the hero's unit list, and failure reason 20009 makes the
 * hero reload all units from the rest of the buffer.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Unit;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolAuctionUnit extends Protocol {

    /**
     * Required before encodeRequest; removal on success goes through List.remove, so it must be
     * this object or an equal one held in the hero's unit list.
     */
    private Unit unit = null;
    private int price = 0;

    public ProtocolAuctionUnit() {
        setId(30035);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30035);
        buffer.writeInt(unit.getId());
        buffer.writeInt(price);
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        if (buffer.readInt() == 30035) {
            setProcessResult(buffer.readInt());

            if (getProcessResult() == 20001) {
                GameData.currentHero.getUnitList().remove(unit);
            } else {
                setFailedReason(buffer.readInt());

                if (getFailedReason() == 20009) {
                    GameData.currentHero.unpackagingAllUnits(buffer);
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
     * @return the unit
     */
    public Unit getUnit() {
        return unit;
    }

    /**
     * @param unit
     *            the unit to set
     */
    public void setUnit(Unit unit) {
        this.unit = unit;
    }

}
