/*
 * Reveals text one character at a time, in pages, inside a child text sprite. setText stores the
 * text and calls reset, and from then on each onNextFrame call appends the next character once
 * interval milliseconds have passed. A page ends at maxLengthPerPage characters or at the end of
 * the text. After autoSkipInterval the sprite either starts the next page where the last one
 * stopped or finishes and calls onEnd.
 */
package com.lanbebex.game;

import android.graphics.RectF;
import android.text.Layout;

public class GameFlowTextSprite extends GameSprite {
	
	public static final int     DEFAULT_INTERVAL  = 100;
	public static final int     DEFAULT_AUTO_SKIP_INTERVAL = 2000;
	
	/**
	 * Starts true, so nothing animates until setText or reset is called.
	 */
	private boolean isEnd = true;
	private boolean isPageEnd = true;
	private long lastFlowTime = 0;
	
	private int startIndex = 0;
	private int currentIndex = 0;
	private StringBuilder contentBuilder = new StringBuilder();
	private String originalContent = "";
	
	private int interval = DEFAULT_INTERVAL;
	private int autoSkipInterval = DEFAULT_AUTO_SKIP_INTERVAL;
	private int maxLengthPerPage = 0;
	
	private GameTextSprite contentTextSprite = null;
	
	public GameFlowTextSprite(RectF bounds, int maxLengthPerPage, GameSprite parent){
		setVisible(true);
		setPaused(false);
		
		setBounds(bounds);
		parent.addChild(this);
		
		contentTextSprite = new GameTextSprite("", this);
		contentTextSprite.setBounds(new RectF(0f, 0f, 1f, 1f));
		contentTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		contentTextSprite.setAlignVertical(Layout.Alignment.ALIGN_NORMAL);
		
		this.maxLengthPerPage = maxLengthPerPage;
	}
	
	public void setTextColor(int textColor){
		contentTextSprite.setTextColor(textColor);
	}
	
	/**
	 * A page-down keeps currentIndex as the new page's start and only clears the shown text;
	 * otherwise playback restarts from the first character.
	 */
	public void reset(boolean isPageDown){
		this.isEnd = false;
		this.isPageEnd = false;
		this.lastFlowTime = System.currentTimeMillis();
		
		if(!isPageDown){
			startIndex = 0;
			currentIndex = 0;
		}
		else{
			startIndex = currentIndex;
		}		
		contentBuilder.delete(0, contentBuilder.length());
	}
	
	@Override
	public void onNextFrame() {
		if (!this.isEnd) {
			if (this.isPageEnd) {
				if (System.currentTimeMillis() - lastFlowTime >= autoSkipInterval) {
					if (currentIndex >= originalContent.length()) {
						this.isEnd = true;
						onEnd();
					}
					else {
						reset(true);
						onPageDown();
					}
				}
			} else {
				if (System.currentTimeMillis() - lastFlowTime >= interval) {
					if(originalContent.length() > 0){
						contentBuilder.append(originalContent.charAt(currentIndex));	
					}

					contentTextSprite.setText(contentBuilder.toString());
					currentIndex ++;
					// With 25 characters and 10 per page, the pages cover indexes 0-9, 10-19 and
					// 20-24. Empty text appends nothing but still moves currentIndex to 1, so the
					// page ends at once and onEnd follows after the pause.
					if (currentIndex >= originalContent.length()
							|| currentIndex >= startIndex + maxLengthPerPage) {
						isPageEnd = true;
					}
					
					lastFlowTime = System.currentTimeMillis();
				}
			}
		}
	}
	
	/**
	 * Empty hooks for subclasses. onNextFrame calls onEnd after the final page's pause and
	 * onPageDown after each page turn.
	 */
	public void onEnd(){
		
	}
	
	public void onPageDown(){
		
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public String getText() {
		return originalContent;
	}

	public void setText(String text) {
		this.originalContent = text;
		reset(false);
	}
	
	public void setTextSize(float textSize){
		contentTextSprite.setTextSize(textSize);
	}
}
