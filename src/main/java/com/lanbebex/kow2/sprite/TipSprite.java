/*
 * Cycles through a list of tips in a flowing text box. Each time the flow reaches its end, onEnd
 * moves to the next tip and wraps back to the first after the last.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameFlowTextSprite;
import com.lanbebex.game.GameSprite;

import java.util.ArrayList;

public class TipSprite extends GameFlowTextSprite {
	private ArrayList<String> tipList = new ArrayList<String>();
	private int currentTipIndex = 0;
		
	public TipSprite(RectF bounds, int maxLengthPerPage, GameSprite parentSprite) {
		super(bounds, maxLengthPerPage, parentSprite);
	}
	
	public void addTip(String tip) {
		tipList.add(tip);
	}
	
	public void clearAllTip() {
		tipList.clear();
	}
	
	@Override
	public void onEnd() {
		// At least one tip must be added before the first end, because get reads from the list
		// right after the index wraps.
		currentTipIndex++;
		if (currentTipIndex >= tipList.size()) {
			currentTipIndex = 0;
		}
		
		setText(tipList.get(currentTipIndex));
	}
}
