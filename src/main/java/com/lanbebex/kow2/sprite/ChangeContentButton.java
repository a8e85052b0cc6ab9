/*
 * Pages through a list of strings with a left button and a right button. Between the buttons it
 * shows the current entry as text when type is 0, or as an image resource named by the entry when
 * type is 1. Any other type creates no content sprite, so refresh shows nothing. Clicks move
 * currentPageIndex with wrap-around and then call refresh, which first calls the empty
 * currentPageIndexChanged hook that subclasses can override.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;

import java.util.ArrayList;

public class ChangeContentButton extends GameSprite {
	private ArrayList<String> stringList = new ArrayList<String>(); 
	private GameTextSprite textSprite = null;
	private GameBmpSprite bmpSprite = null;
	private int currentPageIndex = 0;
	private GameButton pageUpButton = null;
	private GameButton pageDownButton = null;

	private int type = -1;
	
	public ChangeContentButton(int type, RectF bounds, GameSprite parentSprite) {
		setVisible(true);
		setPaused(false);
		setHandleTouch(true);
		setBounds(bounds);
		parentSprite.addChild(this);
		
		this.type = type;
		
		float ratio = 1.0f;
		float x = 0.0f, y = 0.0f;
		// Both buttons fill the full height (ratio 1.0), so (1 - height) / 2 is 0. Their width
		// follows the button image's aspect.
		float width = Utils.getImageRatioWidth(ratio, "page_up_released_blue", this),  height = ratio;
		RectF pageUpButtonBounds = new RectF(
				x, 
				(1.0f -height) /2, 
				x + width, 
				(1.0f - height) /2 + height);
		x += width;
		// The text area takes what lies between the two buttons: 1 - 2 × width.
		float width2 = 1 - width * 2;
		// Turns a fixed 0.05 into a fraction of this sprite's height. A bounds height of 0.1 gives
		// 0.5, and then y = (1 - 0.5) / 2 = 0.25, which centres the image.
		float pictureRatio = 0.05f / bounds.height() ;
		float	widthRatio = Utils.getImageRatioWidth(pictureRatio, "tag_gold", this);
		
		
		pageUpButton = new GameButton("", "page_up_released_blue", "page_up_pressed_blue", pageUpButtonBounds, -1, this);
		pageUpButton.setHandleTouch(true);
		
		if(type == 0) {
			textSprite = new GameTextSprite("", this);
			textSprite.setBounds(new RectF(x, (1.0f -height) /2, x + width2, (1.0f - height) /2 + height));	
		}else if(type == 1) {
			x = (1.0f - widthRatio) /2;
			y = (1.0f - pictureRatio) /2;
			RectF bmpBounds = new RectF(
					x, 
					y, 
					x + widthRatio, 
					y + pictureRatio);
			bmpSprite = new GameBmpSprite("", this);
			bmpSprite.setBounds(bmpBounds);
		}
		
		// The right edge is at 1.0, mirroring the page-up button.
		x = 1 - width;
		RectF pageDownButtonBounds = new RectF(
				x, 
				(1.0f -height) /2, 
				x + width, 
				(1.0f - height) /2 + height);
		
		pageDownButton = new GameButton("", "page_down_released_blue", "page_down_pressed_blue", pageDownButtonBounds, -1, this);
		pageDownButton.setHandleTouch(true);
		
	
	}
	
	/**
	 * Precondition: currentPageIndex must be within stringList. An empty list is skipped, but an
	 * index left past the end of a shorter list reaches get.
	 */
	public void refresh() {	
		currentPageIndexChanged();
		if(type == 0) {
			if(stringList.size() != 0 && textSprite != null) {
				textSprite.setText(stringList.get(currentPageIndex));
			}
		}
		else if(type == 1) {
			if(stringList.size() != 0 && bmpSprite != null) {
				bmpSprite.setBmpRes(stringList.get(currentPageIndex));
			}
		}

	}
	
	public void currentPageIndexChanged() {};
	
	/**
	 * Wraps backwards: with 3 entries, index 0 becomes -1 and then 2. On an empty list the index
	 * becomes -1, and refresh skips it.
	 */
	public void pageUp() {
		if(type == 0) {
			currentPageIndex--;
			if(currentPageIndex < 0) {
				currentPageIndex = stringList.size() -1;
			}
		} else {
			currentPageIndex--;
			if(currentPageIndex < 0) {
				currentPageIndex = stringList.size() -1;
			}
		}
		
		refresh();
	}
	
	/**
	 * Wraps forwards: with 3 entries, index 2 becomes 3 and then 0. On an empty list, 1 > -1
	 * resets it to 0.
	 */
	public void pageDown() {
		if(type == 0) {
			currentPageIndex++;
			if(currentPageIndex > stringList.size() - 1) {
				currentPageIndex = 0;
			}
		} else {
			currentPageIndex++;
			if(currentPageIndex > stringList.size() - 1) {
				currentPageIndex = 0;
			}
		}
		
		refresh();
	}
	
	@Override
	public boolean onClick(GameSprite sprite) {
		boolean handled = false;
		if(sprite.equals(pageUpButton)) {
			pageUp();
			handled = true;
		}else if(sprite.equals(pageDownButton)) {
			pageDown();
			handled = true;
		}
		return handled;
	}

	public GameBmpSprite getBmpSprite() {
		return bmpSprite;
	}

	public void setBmpSprite(GameBmpSprite bmpSprite) {
		this.bmpSprite = bmpSprite;
	}

	public ArrayList<String> getStringList() {
		return stringList;
	}

	/**
	 * Neither refreshes the display nor resets currentPageIndex, so the caller must keep the index
	 * in range and then call refresh.
	 */
	public void setStringList(ArrayList<String> stringList) {
		this.stringList = stringList;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		this.currentPageIndex = currentPageIndex;
	}

	

}
