/*
 * A toggle made of two stacked child sprites that both fill the button. Only the image sprite is
 * visible while unchecked, and only the check sprite while checked. onClick flips the state when
 * the clicked sprite is this button. setBoundsAbs moves both children to the button's screen
 * rectangle.
 */
package com.lanbebex.game;

import android.graphics.Rect;
import android.graphics.RectF;

public class GameCheckButton extends GameSprite {
	private boolean isChecked = false;
	
	private GameBmpSprite imageBmpSprite = null;
	private GameBmpSprite checkBmpSprite = null;
	
	public GameCheckButton(String imageResourceKey, String checkResourceKey, int id, GameSprite parent)
	{
		imageBmpSprite = new GameBmpSprite(imageResourceKey);
		imageBmpSprite.setBounds(new RectF(0, 0, 1, 1));
		addChild(imageBmpSprite);
		
		checkBmpSprite = new GameBmpSprite(checkResourceKey);
		checkBmpSprite.setBounds(new RectF(0, 0, 1, 1));
		// The button starts unchecked, so only the image sprite shows.
		checkBmpSprite.setVisible(false);
		addChild(checkBmpSprite);
		
		setVisible(true);
		setPaused(false);
		setHandleTouch(true);
		
		setId(id);
		parent.addChild(this);
	}	
	
	/********************************************************************
	 * SetBounds
	 ********************************************************************/
	@Override
	public void setBounds(RectF bounds) {
		super.setBounds(bounds);
	}
	
	/********************************************************************
	 * SetBoundsAbs
	 ********************************************************************/
	@Override
	public void setBoundsAbs(Rect bounds) {
		super.setBoundsAbs(bounds);
		// Set the image sprites' bounds relative to the screen
		imageBmpSprite.setBoundsAbs(new Rect(bounds));
		checkBmpSprite.setBoundsAbs(new Rect(bounds));
	}
	
	@Override
	public boolean onClick(GameSprite SpriteClicked)
	{
		// Clicks routed here for other sprites leave the state unchanged.
		if (equals(SpriteClicked))
		{
			// This touch event was for this sprite. Process this event's data more deeply.
			setChecked(!isChecked());
		}
		
		// Returns false even after toggling.
		return false;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		// Keeps the two children's visibility opposite, so exactly one is drawn.
		checkBmpSprite.setVisible(isChecked);
		imageBmpSprite.setVisible(!isChecked);
	}
}
