/*
 * Displays one unit slot as a child of the given parent sprite. It holds a full-size bitmap child
 * that starts as the empty slot background.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.kow2.data.unit.Unit;

public class UnitSlotSprite extends GameSprite {
	private GameBmpSprite unitBmpSprte = null;
	private Unit unit = null;

	public UnitSlotSprite(RectF bounds, GameSprite parent) {
		setVisible(true);
		setPaused(false);
		setBounds(bounds);
		parent.addChild(this);
		
		unitBmpSprte = new GameBmpSprite("slot_bg", this);
		unitBmpSprte.setBounds(new RectF(0, 0, 1, 1));
	}
	
	/**
	 * Picks the image from the unit stored by setUnit. When no unit is set, it falls back to the
	 * slot background.
	 */
	public void refresh(Unit unitSelected) {
		unitBmpSprte.setBmpRes(unit != null ? unit.getImage() : "slot_bg");
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}
}
