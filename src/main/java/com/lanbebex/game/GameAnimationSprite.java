/*
 * Animates a sprite by cycling through a list of bitmap resource keys. The constructors attach the
 * sprite to a layer or to a parent sprite. The first frame added while drawBounds is empty sets
 * the source rectangle to that bitmap's size, and every frame reuses that rectangle.
 * handleNextFrame moves to the next index once more than animationInterval milliseconds have
 * passed, wraps to 0 and calls the onAnimationEnd hook. onDraw fetches the current frame and
 * scales it into the absolute bounds.
 */
package com.lanbebex.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class GameAnimationSprite extends GameSprite {
	
	public static final int REGULAR_ANIMATION_INTERVAL = 300;
	
	/**
	 * Frame resource keys in display order; animationIndex indexes into this list.
	 */
	private ArrayList<String> animationBmpRes = new ArrayList<String>();
	private int animationIndex = 0;
	private int animationInterval = REGULAR_ANIMATION_INTERVAL;
	/**
	 * Time of the last frame advance, compared against animationInterval in handleNextFrame.
	 */
	private long lastAnimationTime = System.currentTimeMillis();
	/**
	 * Source rectangle shared by all frames, taken from the first frame added.
	 */
	private Rect drawBounds = new Rect();
	private boolean horizontalInvert = false;
	private boolean vertialInvert = false;
	
	public GameAnimationSprite(GameLayer layer)
	{
		setVisible(true);
		setPaused(false);
		layer.addChild(this);
	}
	
	public GameAnimationSprite(GameSprite parent)
	{
		setVisible(true);
		setPaused(false);
		parent.addChild(this);
	}
	
	public GameAnimationSprite(RectF bounds, GameSprite parent)
	{
		this(parent);
		setBounds(bounds);
	}

	public void addFrame(String bmpRes)
	{
		animationBmpRes.add(bmpRes);
		// Only the first frame sets the size, so later frames of a different size are scaled from
		// this same source rectangle.
		if (drawBounds.width() == 0)
		{
			// Default to resource dimensions
			Bitmap bitmap = GameResources.getRecycleImage(bmpRes, horizontalInvert, vertialInvert);				
			drawBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
	}
	
	public void removeFrame(String bmpRes)
	{
		animationBmpRes.remove(bmpRes);
		// Resets to the first frame if removal left the index past the end.
		if (animationIndex >= animationBmpRes.size()) { animationIndex = 0; }
	}

	public void clearFrame()
	{
		animationBmpRes.clear();
		// Resetting the timer makes the next frame wait a full interval.
		lastAnimationTime = System.currentTimeMillis();
		animationIndex = 0;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// onDraw(Canvas canvas) will be called whenever this sprite is drawn
		if (animationBmpRes.isEmpty()) { return; }
		
		Bitmap bmp = GameResources.getRecycleImage(animationBmpRes.get(animationIndex), horizontalInvert, vertialInvert);
		// Draw the sprite in its absolute bounds relative to the screen
		canvas.drawBitmap(bmp,
						  drawBounds,
						  getBoundsAbs(), null);
	}
	
	@Override
	public void handleNextFrame() {
		// handleNextFrame() will be called whenever this sprite is supposed to show the next frame
		// Advance the animation once the interval has passed
		if (!isPaused())
		{
			// With 3 frames and 300 ms, the index goes 0 to 1 to 2 and back to 0 across three
			// advances, each more than 300 ms apart.
			if (System.currentTimeMillis() - lastAnimationTime > animationInterval) {
				animationIndex++;
				// With no frames this still wraps every interval and calls onAnimationEnd.
				if (animationIndex >= animationBmpRes.size()) {
					animationIndex = 0; 
					//将animationIndex重置为0
					onAnimationEnd();
				}
				lastAnimationTime = System.currentTimeMillis();
			}
		}
		// Call the base class handleNextFrame() method
		super.handleNextFrame();
	}
	
	/**
	 * Hook for subclasses, called each time the sequence wraps; empty by default.
	 */
	public void onAnimationEnd()
	{
		
	}

	public int getAnimationInterval() {
		return animationInterval;
	}
	
	public void setAnimationInterval(int animationInterval) {
		this.animationInterval = animationInterval;
	}
	
	public int getAnimationIndex() {
		return animationIndex;
	}

	public void setAnimationIndex(int animationIndex) {
		// There is no range check, so the value must be below the frame count before the next
		// onDraw.
		this.animationIndex = animationIndex;
	}

	public boolean isHorizontalInvert() {
		return horizontalInvert;
	}
	
	public void setHorizontalInvert(boolean horizontalInvert) {
		// Read each time a frame bitmap is fetched, so the change shows on the next draw.
		this.horizontalInvert = horizontalInvert; 
	}
	
	public boolean isVertialInvert() {
		return vertialInvert;
	}

	public void setVertialInvert(boolean vertialInvert) {
		this.vertialInvert = vertialInvert; 
	}	
}
