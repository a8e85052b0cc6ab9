/*
 * A touchable sprite that draws a released or pressed bitmap, with a child text sprite laid over
 * its full area. A touch down sets the pressed state and stops blinking. onTouchReleased restores
 * the released state. enableBlink makes onNextFrame swap the released and blink images every 400
 * ms, and while blinking, onDraw ignores the pressed state. drawBounds comes from the released
 * image's size at construction and is the source rectangle for every image. The setBoundsAbs
 * override keeps the text sprite on the same screen rectangle as the button.
 */
package com.lanbebex.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

public class GameButton extends GameSprite {
	/**
	 * Milliseconds between image swaps while blinking.
	 */
	public static final int GAMEBUTTON_BLINK_INTERVAL = 400;
	public static final int GAMEBUTTON_STATE_PRESSED = 0;
	public static final int GAMEBUTTON_STATE_RELEASED = 1;
	
	/**
	 * Resource keys for the three images; the blink key stays null until enableBlink is called.
	 */
	private String bmpReleasedRes = null;
	private String bmpBlinkRes = null;
	private String bmpPressedRes = null;
	protected int textColor = Color.WHITE;
	/**
	 * One of GAMEBUTTON_STATE_PRESSED or GAMEBUTTON_STATE_RELEASED; onDraw draws nothing for any
	 * other value unless blinking.
	 */
	protected int state = GAMEBUTTON_STATE_RELEASED;
	/**
	 * Image shown while blinking; it only ever holds the bmpReleasedRes or bmpBlinkRes reference.
	 */
	private String currentBmpRes = "";
	private long lastBlinkTime = System.currentTimeMillis();
	/**
	 * True from enableBlink until the next touch down.
	 */
	private boolean isBlinked = false;
	/**
	 * Source rectangle for every image, sized from the released image.
	 */
	private Rect drawBounds = new Rect();
	/**
	 * Child that draws the label; text and colour accessors delegate to it.
	 */
	protected GameTextSprite textSprite = null;
	
	public GameButton(String text, String releasedImageRes, String pressedImageRes, RectF bounds, int id, GameSprite parent)
	{
		// Initialize the button members
		textSprite = new GameTextSprite("");
		// Fills the button in relative coordinates.
		textSprite.setBounds(new RectF(0, 0, 1, 1));
		textSprite.setTextColor(Color.rgb(234, 226, 173));
		addChild(textSprite);
		
		setVisible(true);
		setPaused(false);
		setHandleTouch(true);
		
		this.bmpReleasedRes = releasedImageRes;
		bmpPressedRes = pressedImageRes;
		// textSprite is created first because setText writes straight to it.
		setText(text);
		setBounds(bounds);
		setId(id);
		parent.addChild(this);
		
		// All images are drawn from this rectangle, so pressed and blink images are scaled as if
		// they had the released image's size.
		drawBounds = new Rect(0, 0, GameResources.getRecycleImage(releasedImageRes).getWidth(),
				                    GameResources.getRecycleImage(releasedImageRes).getHeight());
	}
	
	public void enableBlink(String bmpBlinkRes)
	{
		// Blinking starts on the released image.
		currentBmpRes = bmpReleasedRes;
		this.bmpBlinkRes = bmpBlinkRes;
		isBlinked = true;
		lastBlinkTime = System.currentTimeMillis();
	}
	
	@Override
	public void onNextFrame() {
		// Call the base method
		super.onNextFrame();
		
		if (isBlinked && System.currentTimeMillis() - lastBlinkTime > GAMEBUTTON_BLINK_INTERVAL)
		{
			// Compares references, which works because currentBmpRes only ever holds one of the
			// two keys; it alternates released, blink, released every 400 ms.
			currentBmpRes = (currentBmpRes == bmpReleasedRes) ? bmpBlinkRes : bmpReleasedRes;
			lastBlinkTime = System.currentTimeMillis();
		}
	}


	/********************************************************************
	 * OnDraw
	 ********************************************************************/
	@Override
	public void onDraw(Canvas canvas) {
		// onDraw(Canvas canvas) will be called whenever this sprite is drawn
		Bitmap bmpDraw=null;
		// Blinking takes priority over the pressed and released states.
		if (isBlinked)
		{
			bmpDraw = GameResources.getRecycleImage(currentBmpRes);
		}
		else if (state == GAMEBUTTON_STATE_RELEASED)
		{
			bmpDraw = GameResources.getRecycleImage(bmpReleasedRes);
		}
		else if (state == GAMEBUTTON_STATE_PRESSED)
		{
			bmpDraw = GameResources.getRecycleImage(bmpPressedRes);
		}
			
		// Draw the sprite in its absolute bounds relative to the screen
		Rect absBounds = getBoundsAbs();
		if (bmpDraw != null)
		{
			canvas.drawBitmap(bmpDraw, drawBounds, absBounds, null);
		}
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
		// The text sprite gets a copy of the same rectangle, so the label always covers the
		// button.
		super.setBoundsAbs(bounds);
		// Set the text sprite's bounds relative to the screen
		textSprite.setBoundsAbs(new Rect(bounds));
	}
	
	public String getText() {
		return textSprite.getText();
	}

	public void setText(String text) {
		textSprite.setText(text);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getTextColor() {
		return textSprite.getTextColor();
	}

	public void setTextColor(int textColor) {
		textSprite.setTextColor(textColor);
	}
	
	/********************************************************************
	 * OnTouchEvent
	 ********************************************************************/
	@Override
	public boolean onTouchEvent(GameMotionEvent event) {		
		super.onTouchEvent(event);
		
		// Only ACTION_DOWN changes state; other actions only reach the base class.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// This touch event was for this sprite. Process this event's data more deeply.
			isBlinked = false;
			state = GAMEBUTTON_STATE_PRESSED;
		}
		
		// Always reports the event as handled.
		return true;
	}
	
	@Override
	public void onTouchReleased() {
		// Ends the pressed look, but blinking stays off until enableBlink is called again.
		state = GAMEBUTTON_STATE_RELEASED;
	}

	public String getBmpReleasedRes() {
		return bmpReleasedRes;
	}

	public void setBmpReleased(String bmpReleasedRes) {
		// drawBounds keeps the size of the image given to the constructor.
		this.bmpReleasedRes = bmpReleasedRes;
	}

	public String getBmpPressedRes() {
		return bmpPressedRes;
	}

	public void setBmpPressed(String bmpPressedRes) {
		this.bmpPressedRes = bmpPressedRes;
	}
}
