/*
 * Clones a unit by consuming a misc item, sending code 30028, the unit's id and the item's id. A
 * successful reply sets the hero's silver and the unit's new quantity from the server and removes
 * the used item from the hero's misc list. Failure reason 20020 refreshes silver. Reason 20009 is
 * followed by two flags, and each flag equal to 1 precedes a full reload of units or of item data.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.MiscData;
import com.lanbebex.kow2.data.unit.Unit;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolCloneUnit extends Protocol {

    /**
     * Both unit and miscData must be set before encodeRequest and must stay the same objects until
     * the reply is decoded.
     */
    private Unit unit = null;
    private MiscData miscData = null;

    public ProtocolCloneUnit() {
        setId(30028);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30028);
        buffer.writeInt(unit.getId());
        buffer.writeInt(miscData.getId());
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        if (buffer.readInt() == 30028) {
            setProcessResult(buffer.readInt());

            if (getProcessResult() == 20001) {
                GameData.currentHero.setSilver(buffer.readInt());

                unit.setQuantity(buffer.readInt());

                GameData.currentHero.getMiscDataList().remove(miscData);

            } else {
                setFailedReason(buffer.readInt());

                if (getFailedReason() == 20020) {
                    GameData.currentHero.setSilver(buffer.readInt());
                } else if (getFailedReason() == 20009) {
                    // The flags are read in fixed order, units first; a flag other than 1 means no
                    // block follows, so the next int read is the second flag.
                    if (buffer.readInt() == 1) {
                        GameData.currentHero.unpackagingAllUnits(buffer);
                    }

                    if (buffer.readInt() == 1) {
                        GameData.currentHero.unpackagingAllItemData(buffer);
                    }

                }

            }
        }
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

    /**
     * @return the miscData
     */
    public MiscData getMiscData() {
        return miscData;
    }

    /**
     * @param miscData
     *            the miscData to set
     */
    public void setMiscData(MiscData miscData) {
        this.miscData = miscData;
    }

}
