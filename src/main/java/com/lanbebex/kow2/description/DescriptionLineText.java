/*
 * A description row with one text sprite that fills the row at text size 15.6. Unlike the other
 * row types, it does not call setHandleTouch. Its color and alignment setters forward to that text
 * sprite.
 */
package com.lanbebex.kow2.description;

import android.graphics.RectF;
import android.text.Layout.Alignment;

import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;

public class DescriptionLineText extends DescriptionLine {
	private GameTextSprite textSprite = null;
	
	public DescriptionLineText(RectF bounds, GameSprite parent) {
		setVisible(true);
		setPaused(false);
		setBounds(bounds);
		parent.addChild(this);
		
		textSprite = new GameTextSprite("", this);
		textSprite.setBounds(new RectF(0, 0, 1, 1));
		textSprite.setTextSize(15.6f);
	}

	
	/**
	 * Forwards to the text sprite built in the constructor; if setTextSprite is given null, this
	 * and setColor throw NullPointerException.
	 */
	public void setAlignment(Alignment align) {
		textSprite.setAlign(align);
	}
	
	public void setColor(int color) {
		textSprite.setTextColor(color);
	}
	
	public GameTextSprite getTextSprite() {
		return textSprite;
	}


	public void setTextSprite(GameTextSprite textSprite) {
		this.textSprite = textSprite;
	}


}
