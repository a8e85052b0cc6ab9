/*
 * Unit reward that holds either a fully decoded Unit or only a UnitClass looked up by id. Only the
 * decoded unit can be added to or removed from a hero; the class-only form is used for display.
 */
package com.lanbebex.kow2.data.reward;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.data.unit.Unit;
import com.lanbebex.kow2.data.unit.UnitClass;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;

/**
 * 보상 유닛 정보,
 */

public class RewardUnit extends Reward {
    /** 유닛 종류 */
    private UnitClass unitClass = null;
    /** 유닛 정보 */
    private Unit unit = null;

    public RewardUnit() {
        setType(TYPE_UNIT);
    }

    public RewardUnit(Attributes attributes) {
        super(attributes);

        // Scans every attribute for unit_class_id by qualified or local name. If it appears more
        // than once the last match wins, and if it is absent unitClass stays null.
        for (int i = 0; i < attributes.getLength(); i++) {
            if (attributes.getQName(i).equals("unit_class_id") || attributes.getLocalName(i).equals("unit_class_id")) {
                unitClass = UnitClass.getById(Integer.parseInt(attributes.getValue(i)));
            }
        }

        setType(TYPE_UNIT);
    }

    public void unpackaging(ChannelBuffer buffer) throws Exception {
        super.unpackaging(buffer);

        // A 0 means a full unit follows, decoded with GameData.currentHero as its owner; any other
        // value means one int holding the unit class id.
        if (buffer.readInt() == 0) {
            unit = new Unit(GameData.currentHero);
            unit.unpackaging(buffer);
        } else {
            unitClass = UnitClass.getById(buffer.readInt());
        }
    }
    
    /**
     * Granting makes the passed hero the unit's owner and appends the unit to that hero's list,
     * while revoking removes it from GameData.currentHero instead.
     */
    public void updateHero(Hero hero, boolean isReward) {
        
        if (isReward) {
            if (unit != null) {
                unit.setOwner(hero);
                hero.getUnitList().add(unit);
            }
        } else {
            if (unit != null) {
                GameData.currentHero.removeUnitById(unit);
            }
        }
    }

    @Override
    public String getName() {
        return unit != null ? unit.getName() : (unitClass != null ? unitClass.getName() : "");
    }

    @Override
    public String getImage() {
        // Both branches append "_0" to the base image name, so "knight" becomes "knight_0".
        return unit != null ? unit.getImage() + "_0" : (unitClass != null ? unitClass.getImage() + "_0" : "");
    }

    public UnitClass getUnitClass() {
        return unitClass;
    }

    public void setUnitClass(UnitClass unitClass) {
        this.unitClass = unitClass;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }
}
