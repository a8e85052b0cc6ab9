/*
 * Shows a vertical stack of description lines, one for each entry in a list supplied through
 * setDescriptionList. refresh hides the sprite when no list is set. Otherwise it removes the
 * previously built line sprites and builds new ones, so refresh must be called again after the
 * list changes.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameSprite;
import com.lanbebex.kow2.description.Description;
import com.lanbebex.kow2.description.DescriptionLine;

import java.util.ArrayList;

public class DescriptionSprite extends GameSprite{

	private ArrayList<DescriptionLine> descriptionLineList = new ArrayList<DescriptionLine>();
	private ArrayList<Description> descriptionList = null;

	public DescriptionSprite(RectF rect, GameSprite parent) {
		super();

		setVisible(true);
		setPaused(false);
		setHandleTouch(true);
		setBounds(rect);
		parent.addChild(this);
	} 

	public void refresh() {
		// An empty list still shows the sprite, just with no lines.
		if(descriptionList != null) {
			setVisible(true);
					
			// Old lines are removed before rebuilding, so repeated refreshes do not stack
			// duplicate lines.
			for(DescriptionLine i : descriptionLineList) {
				if(i != null) {
					removeChild(i);
				}
			}
			
			descriptionLineList.clear();
			
			// Line height is 0.04 divided by this sprite's final height. With a final height of
			// 0.5 each line is 0.08 tall, and with 0.01 spacing the lines start at 0, 0.09 and
			// 0.18; many entries run past 1.
			float textDHRatio = 0.04f / getFinalHeight();
			float mY = 0.01f;
			float left = 0;
			float right = 1;
			
			float top = 0;
			
			for(Description i : descriptionList) {
				DescriptionLine dLine = i.createLine(new RectF(left, top, right, top + textDHRatio), this);
				descriptionLineList.add(dLine);
				
				top += mY + textDHRatio;
			}
			
			createBoundsAbs();
			
		} else {
			setVisible(false);
		}

	}

	public ArrayList<Description> getDescriptionList() {
		return descriptionList;
	}

	public void setDescriptionList(ArrayList<Description> descriptionList) {
		this.descriptionList = descriptionList;
	}

}
