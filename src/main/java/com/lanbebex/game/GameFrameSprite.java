/*
 * Builds a resizable frame from eight bitmaps whose names add a suffix to bmpRes: four corners as
 * plain sprites and four edges as repeating sprites between them. Each bitmap size is scaled by
 * ratio and turned into a fraction of this sprite's own 0..1 child coordinates, so the frame keeps
 * the same pixel look whatever bounds it gets.
 */
package com.lanbebex.game;

import android.graphics.RectF;

public class GameFrameSprite extends GameSprite {
	public GameFrameSprite(String bmpRes, float ratio, RectF bounds, GameSprite parent){
		
		setVisible(true);
		setPaused(false);
		setBounds(bounds);
		parent.addChild(this);
		
		// The pixel size times ratio is divided by this sprite's size in pixels; a 20-pixel corner
		// at ratio 1, in a sprite 0.5 of an 800-pixel screen wide, gives 20 / 400 = 0.05.
		float widthLeftTop = GameResources.getRecycleImage(bmpRes + "_left_top").getWidth() * ratio / (getFinalWidth() * Utils.getScreenWidth());
		float heightLeftTop = GameResources.getRecycleImage(bmpRes + "_left_top").getHeight() * ratio / (getFinalHeight() * Utils.getScreenHeight());
		
		float widthLeft = GameResources.getRecycleImage(bmpRes + "_left").getWidth() * ratio / (getFinalWidth() * Utils.getScreenWidth());
		float heightLeft = GameResources.getRecycleImage(bmpRes + "_left").getHeight() * ratio / (getFinalHeight() * Utils.getScreenHeight());
		
		float widthTop = GameResources.getRecycleImage(bmpRes + "_top").getWidth() * ratio / (getFinalWidth() * Utils.getScreenWidth());
		float heightTop = GameResources.getRecycleImage(bmpRes + "_top").getHeight() * ratio / (getFinalHeight() * Utils.getScreenHeight());
 		
		new GameBmpSprite(bmpRes + "_left_top", 
				new RectF(0f, 0f, 0f + widthLeftTop, 0f + heightLeftTop), this);
		// All four corners use the left-top bitmap's size, and the right and bottom edges reuse
		// the left and top sizes.
		new GameBmpSprite(bmpRes + "_right_top", 
				new RectF(1f - widthLeftTop, 0f, 1f - widthLeftTop + widthLeftTop, 0f + heightLeftTop), this);
		// An edge is added only when the corners leave a gap between them. Its first scale
		// argument is the tile width over that gap, for example 0.1 / 0.9 ≈ 0.11.
		if(1f - widthLeftTop - (0f + widthLeftTop) > 0){
			new GameBmpRepeatSprite(bmpRes + "_top", 
					widthTop / (1f - widthLeftTop - (0f + widthLeftTop)), 1f, 
					new RectF(0f + widthLeftTop, 0f, 1f - widthLeftTop, 0f + heightTop), this);	
		}
		
		if(1f - heightLeftTop - (0f + heightLeftTop) > 0){
			new GameBmpRepeatSprite(bmpRes + "_left", 
					1f, heightLeft / (1f - heightLeftTop - (0f + heightLeftTop)), 
					new RectF(0f, 0f + heightLeftTop, 0f + widthLeft, 1f - heightLeftTop), this);
			new GameBmpRepeatSprite(bmpRes + "_right", 
					1f, heightLeft / (1f - heightLeftTop - (0f + heightLeftTop)), 
					new RectF(1f - widthLeft, 0f + heightLeftTop, 1f - widthLeft + widthLeft, 1f - heightLeftTop), this);	
		}
		new GameBmpSprite(bmpRes + "_left_bottom", 
				new RectF(0f, 1f - heightLeftTop, 0f + widthLeftTop, 1f - heightLeftTop + heightLeftTop), this);
		new GameBmpSprite(bmpRes + "_right_bottom", 
				new RectF(1f - widthLeftTop, 1f - heightLeftTop, 1f - widthLeftTop + widthLeftTop, 1f - heightLeftTop + heightLeftTop), this);
		if(1f - widthLeftTop - (0f + widthLeftTop) > 0){
			new GameBmpRepeatSprite(bmpRes + "_bottom", 
					widthTop / (1f - widthLeftTop - (0f + widthLeftTop)), 1f, 
					new RectF(0f + widthLeftTop, 1f - heightTop, 1f - widthLeftTop, 1f - heightTop + heightTop), this);	
		}
	}	
}
