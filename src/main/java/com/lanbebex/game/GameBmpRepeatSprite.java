/*
 * Tiles one bitmap over its bounds as a grid of child GameBmpSprites in relative 0 to 1
 * coordinates. Each tile is bmpSpriteWidth by bmpSpriteHeight of the parent. The last row and
 * column are cut short, and their source rectangles shrink to match.
 */
package com.lanbebex.game;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

public class GameBmpRepeatSprite extends GameSprite {

	/**
	 * Both tile fractions must be greater than zero, or the loops never end.
	 */
	public GameBmpRepeatSprite(String bmpRes, float bmpSpriteWidth, float bmpSpriteHeight, RectF bounds, GameSprite parent)
	{
		setVisible(true);
		setPaused(false);
		setBounds(bounds);
		parent.addChild(this);
		
		Bitmap bitmap = GameResources.getRecycleImage(bmpRes);
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		
		// Add the background image as repeating part textures
		for (float top = 0.0f; top < 1.0f; top += bmpSpriteHeight)
		{
			float currentHeight = Math.min(1.0f - top, bmpSpriteHeight);
			for (float left = 0.0f; left < 1.0f; left += bmpSpriteWidth)
			{
				float currentWidth = Math.min(1.0f - left, bmpSpriteWidth);
				GameBmpSprite bmpSprite = new GameBmpSprite(bmpRes, new RectF(left, top, left + currentWidth, top + currentHeight), this);				
				// With a width fraction of 0.3, tiles start at 0, 0.3, 0.6 and 0.9; the last is
				// 0.1 wide and uses imageWidth * 0.1 / 0.3, one third of the image width.
				bmpSprite.setBmpBounds(new Rect(0, 0, (int)(imageWidth * currentWidth / bmpSpriteWidth), (int)(imageHeight * currentHeight / bmpSpriteHeight)));
			}
		}
	}
}
