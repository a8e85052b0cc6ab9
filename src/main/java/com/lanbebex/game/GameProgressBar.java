/*
 * Draws a progress bar as an empty image with a full image on top. Each frame, the full image is
 * cropped and narrowed to current / max position.
 */
package com.lanbebex.game;

import android.graphics.Rect;
import android.graphics.RectF;

public class GameProgressBar extends GameSprite {
	private int currentPosition = 0;
	private int maxPosition = -1;
	
	private int emptyBmpWidth = 0;
	private int fullBmpWidth = 0;
	private int fullBmpHeight = 0;
	
	private GameBmpSprite fullBmpSprite = null;
	
	public GameProgressBar(String fullImageRes, String emptyImageRes, GameSprite parent) {
		this.setVisible(true);
		this.setPaused(false);
		
		parent.addChild(this);
		
		emptyBmpWidth = GameResources.getRecycleImage(emptyImageRes).getWidth();
		fullBmpWidth = GameResources.getRecycleImage(fullImageRes).getWidth();
		fullBmpHeight = GameResources.getRecycleImage(fullImageRes).getHeight();
		
		new GameBmpSprite(emptyImageRes, new RectF(0, 0, 1, 1), this);
		// The full image is centered within the empty one by their width ratio: widths of 180 and
		// 200 make it span 0.05 to 0.95.
		fullBmpSprite = new GameBmpSprite(fullImageRes,
				new RectF((1f - 1f * fullBmpWidth / emptyBmpWidth) / 2, 0, (1f + 1f * fullBmpWidth / emptyBmpWidth) / 2, 1), this);
	}
	
	public GameProgressBar(String fullImageRes, String emptyImageRes, RectF bounds, GameSprite parent) {
		this(fullImageRes, emptyImageRes, parent);
		this.setBounds(bounds);
	}

	@Override
	public void onNextFrame() {
		super.onNextFrame();
		int totalWidth = getBoundsAbs().width();

		// The source crop keeps current/max of the full image width. The 1L makes the product a
		// long.
		this.fullBmpSprite.getBmpBounds().set(0, 0, (int)(1L * this.fullBmpWidth * this.getCurrentPosition() / this.getMaxPosition()), this.fullBmpHeight);
		Rect newFullBmpBounds = this.fullBmpSprite.getBoundsAbs();
		// Narrows the right edge of the Rect returned by fullBmpSprite's getBoundsAbs. It is
		// evaluated left to right: a width of 400, position 30 of 60, and image widths 180 and 200
		// give 12000 / 60 = 200, then 200 * 180 / 200 = 180 pixels.
		newFullBmpBounds.right = newFullBmpBounds.left + (int)(1L * totalWidth * this.getCurrentPosition() / this.getMaxPosition() * this.fullBmpWidth / this.emptyBmpWidth);
	}
	
	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * Clamps only from above, against maxPosition. maxPosition starts at -1, so setMaxPosition
	 * must come first.
	 */
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
		if (this.currentPosition > this.maxPosition) {
    		this.currentPosition = this.maxPosition;
    	}
	}

	public int getMaxPosition() {
		return this.maxPosition;
	}

	public void setMaxPosition(int maxPosition) {
		this.maxPosition = maxPosition;
	}
}
