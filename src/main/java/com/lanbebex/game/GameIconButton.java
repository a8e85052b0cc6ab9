/*
 * Builds a GameButton that also shows an icon bitmap sprite at its left edge, with the icon width
 * taken from the image's aspect ratio, and sets a fixed caption text size; setIconImageRes swaps
 * the icon image later.
 */
package com.lanbebex.game;

import android.graphics.RectF;

public class GameIconButton extends GameButton {
	public static final float BMP_HEIGHT = 1.0f;

	private GameBmpSprite iconSprite = null;
	
	public GameIconButton(String caption, String iconImageRes, String releasedImageRes, String pressedImageRes, RectF bounds, int id, GameSprite parent) {
		super(caption, releasedImageRes, pressedImageRes, bounds, id, parent);
		float bmpWidth = Utils.getImageRatioWidth(BMP_HEIGHT, iconImageRes, this);
		// BMP_HEIGHT is 1.0, so the top is 0 and the icon spans the full button height, starting
		// 0.1 from the left.
		float bmpTop = 1.0f - GameIconButton.BMP_HEIGHT;
		float bmpLeft = 0.1f;
		iconSprite = new GameBmpSprite(iconImageRes, this);
		iconSprite.setBounds(new RectF(bmpLeft, bmpTop, bmpLeft + bmpWidth, 1.0f));
		
		this.textSprite.setTextSize(18.199999f);
	}
	
	public void setIconImageRes(String iconImageRes) {
		this.iconSprite.setBmpRes(iconImageRes);
	}
}
