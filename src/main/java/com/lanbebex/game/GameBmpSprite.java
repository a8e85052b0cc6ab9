/*
 * Draws one bitmap resource into the sprite's absolute bounds, using bmpBounds as the source
 * rectangle. The base constructor turns null into an empty key. For a non-empty key it sizes the
 * sprite to the bitmap as a fraction of the screen and sets the source to the whole image. The
 * other constructors attach to a parent, and one of them replaces the default bounds. onDraw
 * fetches the bitmap on every draw, and a zero-width bmpBounds means the whole image.
 */
package com.lanbebex.game;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class GameBmpSprite extends GameSprite {
	
	/**
	 * An empty key means nothing is drawn.
	 */
	private String bmpRes = "";
	/**
	 * Set to the full image whenever the resource key changes.
	 */
	private Rect bmpBounds = new Rect();// src rect
	private boolean horizontalInvert = false;
	private boolean vertialInvert = false;

	public GameBmpSprite(String bmpRes)
	{
		this.bmpRes = (bmpRes == null) ? "" : bmpRes;
		
		// Set default sprite bounds
		if (this.bmpRes.length() > 0)
		{			
			// Set initial size to the resource's dimensions
			Bitmap bitmap = GameResources.getRecycleImage(this.bmpRes, horizontalInvert, vertialInvert);				
			// A 200-pixel-wide bitmap on an 800-pixel-wide screen gives a relative width of 0.25.
			setBounds(new RectF(0, 
							    0, 
							    1.0f * bitmap.getWidth() / Utils.getScreenWidth(), 
							    1.0f * bitmap.getHeight() / Utils.getScreenHeight()));
			
			bmpBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
		
		// Default sprite parameters
		setVisible(true);
		setPaused(false);
	}
	
	public GameBmpSprite(String bmpRes, RectF bounds, GameSprite parent)
	{
		// The given bounds replace the default size computed from the bitmap.
		this(bmpRes);
		setBounds(bounds);
		parent.addChild(this);
	}

	public GameBmpSprite(String bmpRes, GameSprite parent)
	{
		this(bmpRes);
		parent.addChild(this);
	}
	
	public String getBmpRes() {
		return bmpRes;
	}

	public void setBmpRes(String bmpRes) {
		this.bmpRes = bmpRes;
		// A null or empty key clears the source rectangle, and onDraw then draws nothing.
		if (null == bmpRes || bmpRes.length() <= 0)
		{
			bmpBounds = new Rect();
		}
		else
		{
			// Recomputes the source rectangle from the new bitmap, discarding any custom
			// bmpBounds.
			Bitmap bitmap = GameResources.getRecycleImage(this.bmpRes, horizontalInvert, vertialInvert);				
			bmpBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		// onDraw(Canvas canvas) will be called whenever this sprite is drawn
		if (bmpRes != null && bmpRes.length() > 0)
		{
			try
			{
				// Draw the sprite in its absolute bounds relative to the screen
				Bitmap bitmap = GameResources.getRecycleImage(bmpRes, horizontalInvert, vertialInvert);
				// A zero-width source rectangle falls back to drawing the whole bitmap.
				if (bmpBounds.width() == 0)
				{
					canvas.drawBitmap(bitmap,
									  new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
									  getBoundsAbs(), null);
				}
				else
				{
					canvas.drawBitmap(bitmap,
							          bmpBounds,
							          getBoundsAbs(), null);
				}
			}
			catch (Exception e) 
			{
				// A failure while drawing is printed and skips only this sprite's draw.
				e.printStackTrace();
			}
		}
	}

	public Rect getBmpBounds() {
		return bmpBounds;
	}

	public void setBmpBounds(Rect bmpBounds) {
		// The Rect is stored as passed, so later changes to it affect drawing.
		this.bmpBounds = bmpBounds;
	}

	public boolean isHorizontalInvert() {
		return horizontalInvert;
	}

	public void setHorizontalInvert(boolean horizontalInvert) {
		this.horizontalInvert = horizontalInvert;
	}
	
	public boolean isVertialInvert() {
		return vertialInvert;
	}

	public void setVertialInvert(boolean vertialInvert) {
		this.vertialInvert = vertialInvert;
	}
}
