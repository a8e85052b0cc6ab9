/*
 * Builds a framed panel from images: a repeated center tile fills the interior, and a frame sprite
 * covers the whole bounds. Both use the same base image name. By default the center image name is
 * the base name plus "_center", and corners cross.
 */
package com.lanbebex.game;

import android.graphics.RectF;

public class GamePanel extends GameSprite {
	public GamePanel(String baseImageRes, float frameWidth, RectF boundsRatio, GameSprite parent) {
		this(baseImageRes, frameWidth, true, boundsRatio, parent);
	}
			
	public GamePanel(String baseImageRes, float frameWidth, boolean isCornerCrossing, RectF boundsRatio, GameSprite parent) {
		this(baseImageRes, baseImageRes + "_center", frameWidth, isCornerCrossing, boundsRatio, parent);

	}
	
	public GamePanel(String baseImageRes, String centerImageRes, float frameWidth, boolean isCornerCrossing, RectF boundsRatio, GameSprite parent) {

		this.setVisible(true);
		this.setPaused(false);
		this.setBounds(boundsRatio);
		parent.addChild(this);
		
		// The tile size is the center image's pixel size divided by the panel's pixel size, which
		// comes from getFinalWidth/Height, the bounds ratio and the screen size.
		float centerWidth = GameResources.getRecycleImage(centerImageRes).getWidth() * 1f / (this.getFinalWidth() * boundsRatio.width() * Utils.getScreenWidth());
		float centerHeight = GameResources.getRecycleImage(centerImageRes).getHeight() * 1f / (this.getFinalHeight() * boundsRatio.height() * Utils.getScreenHeight());
		float padding = 0;
		float finalPadding = 0;
		// Without corner crossing, the center is inset on each side by frameWidth times the
		// left-top corner image size.
		if (!isCornerCrossing) {
			padding = frameWidth * GameResources.getRecycleImage(baseImageRes +  "_left_top").getWidth() * 1f / (this.getFinalWidth() * Utils.getScreenWidth());
			finalPadding = frameWidth * GameResources.getRecycleImage(baseImageRes +  "_left_top").getHeight() * 1f / (this.getFinalHeight() * Utils.getScreenHeight());
		}
		
		// The center is skipped if the two insets together would exceed the panel size.
		if ((padding * 2 <= 1) && (finalPadding * 2 <= 1)) {
			new GameBmpRepeatSprite(centerImageRes, centerWidth, centerHeight, new RectF(padding, finalPadding, 1 - padding, 1 - finalPadding), this);
		}
		
		// The frame is created after the center, so it is added to the panel later.
		new GameFrameSprite(baseImageRes, frameWidth, new RectF(0, 0, 1, 1), this);
	}
}
