/*
 * Progress bar built on GameProgressBar with a text child laid over its whole area. The text
 * starts empty, and setText replaces it.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameProgressBar;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;

public class ProgressBarSprite extends GameProgressBar  {
	private GameTextSprite textSprite = null;
	
	public ProgressBarSprite(String bmpFullRes, String bmpEmptyRes, RectF bounds, GameSprite parent) {
		super(bmpFullRes, bmpEmptyRes, bounds, parent);
		textSprite = new GameTextSprite("", this);
		textSprite.setBounds(new RectF(0f, 0f, 1f, 1f));
	}
	
	public void setText(String str){
		textSprite.setText(str);
	}

}
